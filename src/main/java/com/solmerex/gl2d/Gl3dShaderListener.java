package com.solmerex.gl2d;

public interface Gl3dShaderListener {
	/**
	 * Called right after a custom shader program is put in use, so extra uniforms can be set.
	 */
	void onUseShader(int program);
}
