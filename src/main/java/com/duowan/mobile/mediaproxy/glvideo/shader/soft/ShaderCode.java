/*
 * Holds GLSL source for a shader pair that draws a textured quad and converts YUV samples to RGB
 * on the GPU. It also holds the attribute and uniform names that the code linking the program must
 * look up. The vertex shader transforms the position by the matrix uniform, and the fragment
 * shader picks its path from the integer format uniform.
 */
package com.duowan.mobile.mediaproxy.glvideo.shader.soft;

import com.dodola.rocoo.Hack;

public final class ShaderCode {
	
	public ShaderCode() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static final String POSITION = "position_vertex";
	public static final String TEXTURE = "texture_vertex";
	public static final String SAMPLER_Y = "tex_y";
	public static final String SAMPLER_U = "tex_u";
	public static final String SAMPLER_V = "tex_v";
	public static final String MATRIX = "matrix";
	public static final String FORMAT = "format";

	/**
	 * The GLSL text is built from the name constants above, but main refers to matrix by its
	 * literal name, so MATRIX must keep that value.
	 */
	public static final String VSH_CODE =
			"attribute vec4 " + POSITION + ";" +
			"attribute vec2 " + TEXTURE + ";" +
			"varying vec2 texture_coord;" +
			"uniform mat4 " + MATRIX + ";" +
			"void main() {" +
			"gl_Position = matrix * " + POSITION + ";" +
			"texture_coord = " + TEXTURE + ";" +
			"}";

	/**
	 * Format 0 or 3 copies the Y sample, 4 paints solid red, 1 reads V from the U texture's alpha
	 * channel, and any other value reads a separate V texture. Chroma is centred by subtracting
	 * 0.5 and Y becomes 1.1643*Y-0.0728, so Y=0.0625 with zero chroma gives about 0.
	 */
	public static final String FSH_CODE =
			"precision highp float;" +
			"varying vec2 texture_coord;" +
			"uniform int " + FORMAT + ";" +
			"uniform sampler2D " + SAMPLER_Y + ";" +
			"uniform sampler2D " + SAMPLER_U + ";" +
			"uniform sampler2D " + SAMPLER_V + ";" +
			"void main() {" +
			"if(0 == " + FORMAT + " || 3 == " + FORMAT + ") {" +
			"gl_FragColor = texture2D(" + SAMPLER_Y + ", texture_coord);" +
			"}" +
			"else if(4 == " + FORMAT + ") {" +
			"gl_FragColor = vec4(1,0,0,1);" +
			"}" +
			"else {" +
			"vec3 yuv;" +
			"yuv.x = texture2D(" + SAMPLER_Y + ", texture_coord).r;" +
			"yuv.y = texture2D(" + SAMPLER_U + ", texture_coord).r - 0.5;" +
			"if(1 == " + FORMAT + ") {" +
			"yuv.z = texture2D(" + SAMPLER_U + ", texture_coord).a - 0.5;" +
			"}" +
			"else{" +
			"yuv.z = texture2D(" + SAMPLER_V + ", texture_coord).r - 0.5;" +
			"}" +
			"yuv.x = 1.1643 * yuv.x - 0.0728;" +
			"vec3 rgb = vec3(yuv.x + 1.5958 * yuv.z,yuv.x - 0.39173 * yuv.y - 0.8129 * yuv.z,yuv.x + 2.017 * yuv.y);" +
			"gl_FragColor = vec4(rgb, 1);" +
			"}" +
			"}";

}
