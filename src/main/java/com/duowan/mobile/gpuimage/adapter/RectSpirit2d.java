/*
 * Draws a texture onto a quad that spans clip space from -1 to 1, using a fixed vertex buffer and
 * a texture-coordinate buffer. updateTexCoords can rebuild that coordinate buffer for a rotation
 * and flips. The outer object holds the geometry and coordinate state. The inner GlProgram
 * compiles a shader pair for either a 2D or an external OES texture, caches its attribute and
 * uniform locations, and performs the draw. drawFrame passes the identity MVP matrix, the caller's
 * texture matrix and the current buffers to GlProgram.drawTexture, so it needs a current GL
 * context and a program not yet released.
 */
package com.duowan.mobile.gpuimage.adapter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.dodola.rocoo.Hack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import yy.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * 将纹理绘制到全屏矩形上
 */
public class RectSpirit2d {
	private GlProgram glProgram;

	public RectSpirit2d(final ProgramType programType) {
		glProgram = new GlProgram(programType);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * With doEglCleanup false only the reference is dropped and the GL program object is left
	 * undeleted. Either way glProgram becomes null, so a second call does nothing and a later
	 * drawFrame throws NullPointerException.
	 */
	public void release(final boolean doEglCleanup) {
		if (glProgram != null) {
			if (doEglCleanup) {
				glProgram.delete();
			}
			glProgram = null;
		}
	}

	/**
	 * Clones the rotation table for 0, 90, 180 or 270 degrees; any other angle leaves a
	 * zero-filled array of the table's length. The flips read entries 0 to 7 as four u,v pairs: a
	 * horizontal flip inverts the even (u) entries, a vertical flip the odd (v) entries, and both
	 * can apply in turn. The result replaces texCoordBuffer as a new native-order direct buffer
	 * with its position reset to 0, which is what drawFrame reads.
	 */
	public void updateTexCoords(final int degrees, boolean flipHorizontal,
			boolean flipVertical) {
		texCoordBuffer = ByteBuffer
				.allocateDirect(4 * TextureRotationUtil.TEXTURE_NO_ROTATION.length)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		float[] coords = new float[TextureRotationUtil.TEXTURE_NO_ROTATION.length];
		switch (degrees) {
		case 0:
			coords = TextureRotationUtil.TEXTURE_NO_ROTATION.clone();
			break;
		case 90:
			coords = TextureRotationUtil.TEXTURE_ROTATED_90.clone();
			break;
		case 180:
			coords = TextureRotationUtil.TEXTURE_ROTATED_180.clone();
			break;
		case 270:
			coords = TextureRotationUtil.TEXTURE_ROTATED_270.clone();
			break;
		}

		if (flipHorizontal) {
			coords = new float[] { invertCoord(coords[0]), coords[1],
					invertCoord(coords[2]), coords[3], invertCoord(coords[4]),
					coords[5], invertCoord(coords[6]), coords[7], };
		}
		if (flipVertical) {
			coords = new float[] { coords[0], invertCoord(coords[1]), coords[2],
					invertCoord(coords[3]), coords[4], invertCoord(coords[5]),
					coords[6], invertCoord(coords[7]), };
		}
		texCoordBuffer = ByteBuffer.allocateDirect(4 * coords.length)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoordBuffer.put(coords).position(0);

	}

	/**
	 * Maps exactly 0 to 1 and every other value to 0, e.g. 0 → 1, 1 → 0 and 0.5 → 0.
	 */
	private static float invertCoord(float coord) {
		return (coord == 0.0f ? 1 : 0);
	}

	public GlProgram getGlProgram() {
		return glProgram;
	}

	/**
	 * Draws the full quad as 4 vertices (8 floats / 2 per vertex) with an 8-byte stride. The
	 * identity MVP leaves positions in clip space, and texMatrix is applied to the texture
	 * coordinates in the vertex shader.
	 */
	public void drawFrame(final int textureId, final float[] texMatrix) {
		glProgram.drawTexture(GlUtil.IDENTITY_MATRIX, vertexBuffer, 0, vertexCount,
				coordsPerVertex, vertexStride, texMatrix, texCoordBuffer,
				textureId, texCoordStride);
	}

	/**
	 * Compiles and links one shader program and keeps the GL handles needed to draw with it. The
	 * texture target chosen at construction must match the kind of texture id later passed to
	 * drawTexture.
	 */
	public class GlProgram {
		private static final String TAG = "Grafika";

		private static final String VERTEX_SHADER = ""
				+ "uniform mat4 uMVPMatrix;\n"
				+ "uniform mat4 uTexMatrix;\n"
				+ "attribute vec4 aPosition;\n"
				+ "attribute vec4 aTextureCoord;\n" + "varying vec2 vTextureCoord;\n"
				+ "void main() {\n" + "    gl_Position = uMVPMatrix * aPosition;\n"
				+ "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" + "}\n";
		private static final String FRAGMENT_SHADER_EXT = ""
				+ "#extension GL_OES_EGL_image_external : require\n"
				+ "precision mediump float;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "uniform samplerExternalOES sTexture;\n" + "void main() {\n"
				+ "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" + "}\n";

		private static final String FRAGMENT_SHADER_2D = ""
				+ "precision mediump float;\n" + "varying vec2 vTextureCoord;\n"
				+ "uniform sampler2D sTexture;\n" + "void main() {\n"
				+ "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" + "}\n";

		private int programHandle;
		private int textureTarget;

		private int mvpMatrixHandle;
		private int texMatrixHandle;
		private int positionHandle;
		private int texCoordHandle;

		/**
		 * Picks the fragment shader and bind target from the type. A zero handle from
		 * createProgram raises RuntimeException before any location lookup. The four lookups fetch
		 * names declared in the shaders, and each result is passed to GlUtil.checkLocation.
		 */
		public GlProgram(ProgramType programType) {
			switch (programType) {
			case TEXTURE_EXT:
				textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
				programHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
				break;
			case TEXTURE_2D:
				textureTarget = GLES20.GL_TEXTURE_2D;
				programHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
				break;
			default:
				throw new RuntimeException("Unhandled type " + programType);
			}
			if (programHandle == 0) {
				throw new RuntimeException("Unable to create program");
			}
			Log.d(TAG, "Created program " + programHandle + " (" + programType + ")");

			positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
			GlUtil.checkLocation(positionHandle, "aPosition");
			texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
			GlUtil.checkLocation(texCoordHandle, "aTextureCoord");
			mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
			GlUtil.checkLocation(mvpMatrixHandle, "uMVPMatrix");
			texMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uTexMatrix");
			GlUtil.checkLocation(texMatrixHandle, "uTexMatrix");
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Leaves the handle at -1 after deletion, so this object must not be drawn with again.
		 */
		public void delete() {
			Log.d(TAG, "deleting program " + programHandle);
			GLES20.glDeleteProgram(programHandle);
			programHandle = -1;
		}

		/**
		 * Runs one draw in a fixed order: select the program, bind the texture on unit 0, load
		 * both matrices, point the two attributes at their buffers, draw, then disable the
		 * attributes and unbind the texture and program. The sampler uniform is never set, so it
		 * keeps its linked default of 0 and samples unit 0; this is why GL_TEXTURE0 is activated
		 * before binding.
		 */
		public void drawTexture(float[] mvpMatrix, FloatBuffer vertexBuffer,
				int firstVertex, int vertexCount, int coordsPerVertex,
				int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
				int textureId, int texStride) {
			GlUtil.checkGlError("draw start");

			GLES20.glUseProgram(programHandle);
			GlUtil.checkGlError("glUseProgram");

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(textureTarget, textureId);

			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
			GlUtil.checkGlError("glUniformMatrix4fv");
			GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);
			GlUtil.checkGlError("glUniformMatrix4fv");

			GLES20.glEnableVertexAttribArray(positionHandle);
			GlUtil.checkGlError("glEnableVertexAttribArray");
			GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex,
					GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
			GlUtil.checkGlError("glVertexAttribPointer");
			GLES20.glEnableVertexAttribArray(texCoordHandle);
			GlUtil.checkGlError("glEnableVertexAttribArray");
			GLES20.glVertexAttribPointer(texCoordHandle, 2 /* coords per vertex */,
					GLES20.GL_FLOAT, false, texStride, texBuffer);
			GlUtil.checkGlError("glVertexAttribPointer");

			// With the corners ordered bottom-left, bottom-right, top-left, top-right, a 4-vertex
			// strip forms two triangles that cover the rectangle.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
			GlUtil.checkGlError("glDrawArrays");

			GLES20.glDisableVertexAttribArray(positionHandle);
			GLES20.glDisableVertexAttribArray(texCoordHandle);

			GLES20.glBindTexture(textureTarget, 0);
			GLES20.glUseProgram(0);
		}
	}

	public static enum ProgramType {
		TEXTURE_2D, TEXTURE_EXT;

		ProgramType() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	};

	private static final int BYTES_PER_FLOAT = 4;
	private static final float[] QUAD_VERTICES = { -1.0f, -1.0f, // 0 bottom left
			1.0f, -1.0f, // 1 bottom right
			-1.0f, 1.0f, // 2 top left
			1.0f, 1.0f, // 3 top right
	};

	private static final FloatBuffer VERTEX_BUFFER = GlUtil
			.createFloatBuffer(RectSpirit2d.QUAD_VERTICES);

	private static final FloatBuffer TEXCOORD_BUFFER_0 = GlUtil
			.createFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

	private static final FloatBuffer TEXCOORD_BUFFER_90 = GlUtil
			.createFloatBuffer(TextureRotationUtil.TEXTURE_ROTATED_90);

	private static final FloatBuffer TEXCOORD_BUFFER_180 = GlUtil
			.createFloatBuffer(TextureRotationUtil.TEXTURE_ROTATED_180);

	private static final FloatBuffer TEXCOORD_BUFFER_270 = GlUtil
			.createFloatBuffer(TextureRotationUtil.TEXTURE_ROTATED_270);

	private FloatBuffer vertexBuffer = VERTEX_BUFFER;
	/**
	 * Holds the unrotated coordinates until updateTexCoords replaces it.
	 */
	private FloatBuffer texCoordBuffer = TEXCOORD_BUFFER_0;

	private int coordsPerVertex = 2;
	private int vertexStride = coordsPerVertex * BYTES_PER_FLOAT;

	/**
	 * 8 floats / 2 per vertex = 4 vertices.
	 */
	private int vertexCount = QUAD_VERTICES.length / coordsPerVertex;
	// 2 coords per vertex * BYTES_PER_FLOAT
	private int texCoordStride = 8;
}
