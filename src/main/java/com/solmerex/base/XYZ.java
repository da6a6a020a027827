package com.solmerex.base;

/**
 * A 3-float vector: the position, size and move of a PhysicsObject.
 */
public class XYZ
{
	public float	x;
	public float	y;
	public float	z;

	public XYZ()
	{
		Set(0, 0, 0);
	}

	public XYZ(float x, float y, float z)
	{
		Set(x, y, z);
	}

	public void Set(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void Set(XYZ src)
	{
		Set(src.x, src.y, src.z);
	}
}
