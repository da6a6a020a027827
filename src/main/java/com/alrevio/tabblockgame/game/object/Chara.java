package com.alrevio.tabblockgame.game.object;

import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

/**
 * A character standing on the blocks. It moves by itself, not through the world's collision: Jump
 * sends it on an arc to a target, landing exactly on it, or past it into the void, where it dies
 * once it has fallen DIE_FALL units below the target. It is drawn as a billboard queued into its
 * own package, which the stage flushes after the blocks.
 */
public class Chara extends GameObject
{
	public static final int TYPE_USER = 2;
	public static final int TYPE_OPPONENT = 4;

	private static final float DIE_FALL = 1500.0f;

	// ISO 3166-1 alpha-2 codes in alphabetical order; the index is the flag image index.
	private static final String[] COUNTRY =
	{
		"ad", "ae", "af", "ag", "ai", "al", "am", "ao", "aq", "ar", "as", "at", "au", "aw", "ax", "az",
		"ba", "bb", "bd", "be", "bf", "bg", "bh", "bi", "bj", "bl", "bm", "bn", "bo", "bq", "br", "bs",
		"bt", "bv", "bw", "by", "bz", "ca", "cc", "cd", "cf", "cg", "ch", "ci", "ck", "cl", "cm", "cn",
		"co", "cr", "cu", "cv", "cw", "cx", "cy", "cz", "de", "dj", "dk", "dm", "do", "dz", "ec", "ee",
		"eg", "eh", "er", "es", "et", "fi", "fj", "fk", "fm", "fo", "fr", "ga", "gb", "gd", "ge", "gf",
		"gg", "gh", "gi", "gl", "gm", "gn", "gp", "gq", "gr", "gs", "gt", "gu", "gw", "gy", "hk", "hm",
		"hn", "hr", "ht", "hu", "id", "ie", "il", "im", "in", "io", "iq", "ir", "is", "it", "je", "jm",
		"jo", "jp", "ke", "kg", "kh", "ki", "km", "kn", "kp", "kr", "kw", "ky", "kz", "la", "lb", "lc",
		"li", "lk", "lr", "ls", "lt", "lu", "lv", "ly", "ma", "mc", "md", "me", "mf", "mg", "mh", "mk",
		"ml", "mm", "mn", "mo", "mp", "mq", "mr", "ms", "mt", "mu", "mv", "mw", "mx", "my", "mz", "na",
		"nc", "ne", "nf", "ng", "ni", "nl", "no", "np", "nr", "nu", "nz", "om", "pa", "pe", "pf", "pg",
		"ph", "pk", "pl", "pm", "pn", "pr", "ps", "pt", "pw", "py", "qa", "re", "ro", "rs", "ru", "rw",
		"sa", "sb", "sc", "sd", "se", "sg", "sh", "si", "sj", "sk", "sl", "sm", "sn", "so", "sr", "ss",
		"st", "sv", "sx", "sy", "sz", "tc", "td", "tf", "tg", "th", "tj", "tk", "tl", "tm", "tn", "to",
		"tr", "tt", "tv", "tw", "tz", "ua", "ug", "um", "us", "uy", "uz", "va", "vc", "ve", "vg", "vi",
		"vn", "vu", "wf", "ws", "ye", "yt", "za", "zm", "zw"
	};

	private int mCharaIdx;
	private int mCountry;

	private boolean mJumping;
	private boolean mLand;
	private boolean mSpawn;
	private boolean mDie;
	private float mForceX, mForceY, mForceZ;
	private float mGravity;
	private float mTargetX, mTargetY, mTargetZ;
	private float mLandX, mLandY, mLandZ;

	private VertexPackage mVertexPackage;
	private VertexPackage mVertexPackage_Country;
	private float[] mColorVector;

	public Chara(int type, int charaIdx, float x, float y, float z, float w, float h, float d)
	{
		super(type, x, y, z, w, h, d);

		// Moves by its own arcs; the world only steps and draws it.
		SetCollisionType(0);

		if (charaIdx < 0 || charaIdx >= GlobalImage.Chara.length) charaIdx = 0;
		mCharaIdx = charaIdx;
		mCountry = -1;
		mLandX = x;
		mLandY = y;
		mLandZ = z;

		mVertexPackage = new VertexPackage(6, GlobalImage.Chara[mCharaIdx], null);
		mColorVector = new float[4];
	}

	/**
	 * Lower-case ISO 3166-1 alpha-2 code to flag index 0..248; -1 when unknown or empty.
	 */
	public static int GetCountryImageIdx(String iso)
	{
		if (iso == null) return -1;
		for (int i = 0; i < COUNTRY.length; i++)
		{
			if (COUNTRY[i].equals(iso)) return i;
		}
		return -1;
	}

	public int GetCharaIdx()
	{
		return mCharaIdx;
	}

	public void SetCountry(int country)
	{
		mCountry = country;
		mVertexPackage_Country = null;
		if (country >= 0 && country < GlobalImage.Country.length)
			mVertexPackage_Country = new VertexPackage(6, GlobalImage.Country[country], null);
	}

	/**
	 * Starts an arc from the current position with the upward force forceY (negative is up) and
	 * the given gravity per step. The horizontal speed is set so the arc comes down to ty at
	 * (tx, tz). With land it stops there; otherwise it keeps falling until it dies.
	 */
	public void Jump(float tx, float ty, float tz, float forceY, float gravity, boolean land)
	{
		// the number of steps until the arc comes back down to ty, counted as Step moves
		float dy = ty - mPosition.y;
		float y = 0;
		float vy = forceY;
		int t = 0;
		do
		{
			y += vy;
			vy += gravity;
			t++;
		}
		while (!(vy > 0 && y >= dy) && t < 1000);

		mTargetX = tx;
		mTargetY = ty;
		mTargetZ = tz;
		mForceX = (tx - mPosition.x) / t;
		mForceY = forceY;
		mForceZ = (tz - mPosition.z) / t;
		mGravity = gravity;
		mLand = land;
		mSpawn = false;
		mJumping = true;
	}

	/**
	 * Puts the character at (x, y, z) and drops it straight down onto ty. The landing is a spawn,
	 * not a step.
	 */
	public void Drop(float x, float y, float z, float ty)
	{
		mPosition.x = x;
		mPosition.y = y;
		mPosition.z = z;
		mDie = false;
		mVisible = true;
		Jump(x, ty, z, 0, 3.6f, true);
		mSpawn = true;
	}

	/**
	 * Drops the character back in, 500 units above the place it last landed.
	 */
	public void Revive()
	{
		Drop(mLandX, mLandY - 500, mLandZ, mLandY);
	}

	public boolean IsJumping()
	{
		return mJumping;
	}

	public boolean IsDie()
	{
		return mDie;
	}

	@Override
	public void Step()
	{
		if (mJumping)
		{
			mPosition.x += mForceX;
			mPosition.y += mForceY;
			mPosition.z += mForceZ;
			mForceY += mGravity;

			if (mLand)
			{
				// lands on the way down once it reaches the target height
				if (mForceY > 0 && mPosition.y >= mTargetY)
				{
					mPosition.x = mTargetX;
					mPosition.y = mTargetY;
					mPosition.z = mTargetZ;
					mLandX = mTargetX;
					mLandY = mTargetY;
					mLandZ = mTargetZ;
					mJumping = false;

					GameStage gs = GetGameStage();
					if (gs != null) gs.OnCharaLand(this, mSpawn);
				}
			}
			else if (mPosition.y > mTargetY + DIE_FALL)
			{
				mJumping = false;
				mDie = true;
				mVisible = false;

				GameStage gs = GetGameStage();
				if (gs != null) gs.OnCharaDie(this);
			}
		}

		super.Step();
	}

	@Override
	public void Draw(Gl2dDraw gl2ddraw)
	{
		GameStage gs = GetGameStage();
		if (gs != null && mVertexPackage != null)
		{
			float alpha = gs.GetUIAlpha() / 255.0f;
			if (mType == TYPE_OPPONENT) alpha *= 0.6f;

			if (alpha > 0)
			{
				mColorVector[0] = 1.0f;
				mColorVector[1] = 1.0f;
				mColorVector[2] = 1.0f;
				mColorVector[3] = alpha;

				PutBillboard(gl2ddraw, mVertexPackage, mPosition.y, mScale.x);
				// the flag floats above the head
				if (mVertexPackage_Country != null)
					PutBillboard(gl2ddraw, mVertexPackage_Country, mPosition.y - mScale.y * 0.75f, mScale.x * 0.4f);
			}
		}

		super.Draw(gl2ddraw);
	}

	private void PutBillboard(Gl2dDraw gl2ddraw, VertexPackage vp, float y, float size)
	{
		Gl2dImage img = vp.GetTexture();
		float left = mPosition.x - size * 0.5f;
		float right = left + size;
		float top = y - size * 0.5f;
		float bottom = top + size;
		float z = mPosition.z;

		img.SetPos(left, top, z, right, top, z, left, bottom, z, right, bottom, z);
		img.SetBillboard(gl2ddraw.mBillboardFullMatrix);
		vp.Put(img, mColorVector, -1);
		img.ResetSize();
	}

	/**
	 * Flushes what Draw queued. The stage calls it after the blocks, so the blocks behind the
	 * character are already in the depth buffer.
	 */
	public void DrawVertexPackage(Gl2dDraw gl2ddraw)
	{
		if (mVertexPackage != null) mVertexPackage.Draw(gl2ddraw);
		if (mVertexPackage_Country != null) mVertexPackage_Country.Draw(gl2ddraw);
	}

	@Override
	public void Release()
	{
		if (mVertexPackage != null)
		{
			mVertexPackage.Release();
			mVertexPackage = null;
		}
		if (mVertexPackage_Country != null)
		{
			mVertexPackage_Country.Release();
			mVertexPackage_Country = null;
		}
		super.Release();
	}
}
