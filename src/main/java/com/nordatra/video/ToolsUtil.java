/*
 * Static GLES20 helpers that must run on the GL thread. They compile two shaders, link them into a
 * program with fixed attribute locations, and load bitmaps or text into 2D textures. Every texture
 * goes through texture, which sets the filtering and clamping and then uploads; VideoRender and
 * Video keep one id for each picture and pass it back.
 */
package com.nordatra.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Shaders, programs and textures for the video views.
 */
public class ToolsUtil {

	public static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	/**
	 * attributes[i] is bound to location i; null binds none.
	 */
	public static int createAndLinkProgram(int vertexShader, int fragmentShader, String[] attributes) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		// Bindings only take effect when made before glLinkProgram; { "a_TexCoordinate" } puts
		// that attribute at location 0.
		for (int i = 0; attributes != null && i < attributes.length; i++) {
			GLES20.glBindAttribLocation(program, i, attributes[i]);
		}
		GLES20.glLinkProgram(program);
		return program;
	}

	public static int loadTexture(Context context, int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inScaled false the bitmap keeps its pixel size instead of being scaled for screen
		// density.
		options.inScaled = false;
		return texture(0, BitmapFactory.decodeResource(context.getResources(), resourceId, options));
	}

	/**
	 * The text in white, centred on a clear 512 x 64 bitmap.
	 */
	public static int loadTextureError(String text) {
		Bitmap bitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
		// With CENTER alignment, x 256 is the horizontal middle; y 46 is the baseline, which
		// leaves 18 of the 64 rows for descenders.
		new Canvas(bitmap).drawText(text, 256, 46, paint);
		return texture(0, bitmap);
	}

	/**
	 * Loads the bitmap into texture id, first made when id is 0, and returns the texture.
	 */
	static int texture(int id, Bitmap bitmap) {
		// Passing the previous id back reuses the texture, so each new video frame replaces the
		// old image under the same id.
		if (id == 0) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			id = ids[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// GLES 2.0 only samples non-power-of-two textures with clamped wrapping and no mipmaps,
		// which these settings meet.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// The upload takes the bitmap's own size and config; the bitmap is not recycled here.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return id;
	}
}
