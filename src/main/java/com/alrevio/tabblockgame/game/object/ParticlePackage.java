/*
 * Keeps particles in an intrusive doubly linked list, newest first, with a running count.
 * StepParticle advances each particle and unlinks any whose Step returns false, reading the next
 * link before unlinking. DrawParticle then draws the remaining particles from head to tail.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.gl2d.Gl2dDraw;

public class ParticlePackage
{
	private int mParticleCount;
	private Particle mFirstParticle;
	
	public ParticlePackage()
	{
		mParticleCount = 0;
		mFirstParticle = null;
	}
	
	public void Release()
	{
		Clear();
	}
	
	public void Clear()
	{
		while (mFirstParticle != null)
		{
			Particle pt = mFirstParticle.mNextParticle;
			mFirstParticle = null;
			mFirstParticle = pt;
		}
		
		mParticleCount = 0;
	}
	
	public void AddParticle(Particle pt)
	{
		if (pt == null) return;
		
		// New particles go at the head, so adding one takes constant time.
		Particle pt_old = mFirstParticle;
		mFirstParticle = pt;
		
		pt.mPrevParticle = null;
		pt.mNextParticle = pt_old;
		
		if (pt_old != null)
			pt_old.mPrevParticle = pt;
		
		mParticleCount++;
	}
	
	public void DeleteParticle(Particle pt)
	{
		if (pt == null) return;
		
		Particle pt_prev = pt.mPrevParticle;
		Particle pt_next = pt.mNextParticle;
		
		if (pt_prev != null)
			pt_prev.mNextParticle = pt_next;
		if (pt_next != null)
			pt_next.mPrevParticle = pt_prev;
		
		if (mFirstParticle == pt)
			mFirstParticle = pt_next;
		
		// pt must be in this list, because the count always drops by one.
		mParticleCount--;
	}
	
	public void StepParticle()
	{
		Particle pt = mFirstParticle;
		while (pt != null)
		{
			if (pt.Step())
			{
				pt = pt.mNextParticle;
			}
			else
			{
				Particle pt_next = pt.mNextParticle;
				DeleteParticle(pt);
				
				pt = pt_next;
			}
		}
	}
	
	public void DrawParticle(Gl2dDraw gl2ddraw)
	{
		Particle pt = mFirstParticle;
		while (pt != null)
		{
			pt.Draw(gl2ddraw);
			pt = pt.mNextParticle;
		}
	}
	
	public Particle GetFirstParticle()
	{
		return mFirstParticle;
	}
	
	public int GetParticleCount()
	{
		return mParticleCount;
	}
}
