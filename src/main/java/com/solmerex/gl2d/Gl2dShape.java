/*
 * Holds points, edge lists and vertex and texture-coordinate buffers; the getters return the
 * stored references themselves, and after Release they return null.
 */
package com.solmerex.gl2d;

import com.solmerex.base.Line;
import com.solmerex.base.XY;

import java.nio.FloatBuffer;

public class Gl2dShape extends Gl2dObject {
	private XY [] mPoints;
	private Line [] mEdges;					// 점의 간선
	private Line [] mCandEdges;				// 후보들 엣지
	
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexCoordBuffer;

	public void Release() {
		mPoints = null;
		mEdges = null;
		mCandEdges = null;
		mVertexBuffer = null;
		mTexCoordBuffer = null;
	}

	public FloatBuffer GetVertex() { return mVertexBuffer; }

	public FloatBuffer GetTexCoord() { return mTexCoordBuffer; }

	public Line [] GetEdge() { return mEdges; }


	
}
