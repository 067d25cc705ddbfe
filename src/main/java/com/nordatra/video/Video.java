/*
 * Draws one played video each frame. Draw fetches a new frame from the renderer's connect, no more
 * often than randererSpeed allows, and keeps a fling moving. It then draws the picture, scaled by
 * nscaleRate and shifted by panX and panY, followed by the marks, each through draw. panVideo and
 * scaleVideo serve the gestures, and VideoRender calls draw alone after swapping its own program
 * into mProgram.
 */
package com.nordatra.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The played video of a RecordVideoRenderer: the stream's frames, or the no_video background,
 * with the loading, error and record marks over them. x, y, width and height place it on the z=0
 * plane, whose x runs right to left on screen as the camera looks along +z.
 */
public class Video {
	public int mProgram;
	public int mProgram1;
	public boolean cangetvideo;
	public boolean isloading;
	/** The error text's texture, 0 for none. */
	public int error;
	public boolean isplay;
	public boolean isrecord;
	/** The zoom; never below 1. */
	public float nscaleRate = 1;
	public float mLastSpeedX;
	public float mLastSpeedY;
	private final RecordVideoRenderer renderer;
	private float x, y, width, height;
	/** The pan, in parts of the width and height, each within (nscaleRate - 1) / 2. */
	private float panX, panY;
	private long frameTime;
	private int texture;
	/**
	 * 80 bytes hold 4 vertices of 5 floats each (x, y, z, u, v), 20 bytes per vertex, and the
	 * buffer is refilled on every draw.
	 */
	private final FloatBuffer vertices = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public Video(float x, float y, float width, float height, Context context, RecordVideoRenderer renderer) {
		this.renderer = renderer;
		setFrame(x, y, width, height);
	}

	public void setFrame(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void Draw(float[] mvpMatrix) {
		long now = SystemClock.uptimeMillis();
		// frameTime throttles fetching: with randererSpeed 40, a Draw 25 ms after the last fetch
		// reuses the current texture.
		if (cangetvideo && now - frameTime >= renderer.randererSpeed) {
			frameTime = now;
			Bitmap frame = renderer.connect.frame(renderer.connect.play);
			// A null frame marks the video as not playing, so the background is drawn until a
			// frame arrives.
			isplay = frame != null;
			if (isplay) {
				texture = ToolsUtil.texture(texture, frame);
			}
		}
		if (mLastSpeedX != 0 || mLastSpeedY != 0) {
			// A fling goes on as a pan of 1/60 s of its speed a frame, slowing down.
			panVideo(-mLastSpeedX / 60, -mLastSpeedY / 60, renderer.player.getWidth(), renderer.player.getHeight());
			// Each frame keeps 90% of the speed: a summed speed of 1000 falls below the cutoff of
			// 10 after about 44 frames and then stops.
			mLastSpeedX *= 0.9f;
			mLastSpeedY *= 0.9f;
			if (Math.abs(mLastSpeedX) + Math.abs(mLastSpeedY) < 10) {
				mLastSpeedX = mLastSpeedY = 0;
			}
		}
		// mark is a quarter of the shorter side; it sizes the loading and record icons.
		float s = nscaleRate, mark = Math.min(width, height) / 4;
		if (isplay) {
			// At zoom s the picture is s times larger and shifted by (1 - s) / 2 to stay centred:
			// with s 2 and width 1 the offset is -0.5, and the pan is added to that.
			draw(texture, x + width * (panX + (1 - s) / 2), y + height * (panY + (1 - s) / 2), width * s, height * s, mvpMatrix);
		} else {
			draw(renderer.backgroundTextureHandle, x, y, width, height, mvpMatrix);
		}
		if (isloading) {
			draw((Integer) renderer.loadingAnimationTextureHandles.get(renderer.loadinganimationIndex),
					x + (width - mark) / 2, y + (height - mark) / 2, mark, mark, mvpMatrix);
		}
		if (error != 0) {
			// The error strip is width by width / 8, matching the 8:1 text texture, and is centred
			// vertically.
			draw(error, x, y + height / 2 - width / 16, width, width / 8, mvpMatrix);
		}
		if (isrecord) {
			draw((Integer) renderer.recordAnimationTextureHandles.get(renderer.recordanimationIndex),
					x + width - mark / 2, y + height - mark / 2, mark / 3, mark / 3, mvpMatrix);
		}
	}

	/**
	 * Draws a texture on the rectangle x, y, w, h with mProgram, its top left at x + w, y + h.
	 */
	void draw(int texture, float x, float y, float w, float h, float[] mvpMatrix) {
		vertices.position(0);
		// u runs from 1 at x to 0 at x + w, and v from 1 at y to 0 at y + h, which keeps the image
		// upright on this right-to-left plane.
		vertices.put(new float[] { x, y, 0, 1, 1, x + w, y, 0, 0, 1, x, y + h, 0, 1, 0, x + w, y + h, 0, 0, 0 });
		GLES20.glUseProgram(mProgram);
		int position = GLES20.glGetAttribLocation(mProgram, "vPosition");
		int coordinate = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinate");
		vertices.position(0);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, vertices);
		// Position 3 is the u, v pair of the first vertex; stride 20 steps both attributes by a
		// whole vertex.
		vertices.position(3);
		GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 20, vertices);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glEnableVertexAttribArray(coordinate);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uMVPMatrix"), 1, false, mvpMatrix, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "u_Texture"), 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Moves the zoomed frame against a drag of dx, dy pixels, keeping the view covered.
	 */
	public void panVideo(float dx, float dy, float viewWidth, float viewHeight) {
		float most = (nscaleRate - 1) / 2;
		// At zoom 3 the limit is 1, so a pan that would reach 1.4 stops at 1.
		panX = Math.max(-most, Math.min(most, panX + dx / viewWidth));
		panY = Math.max(-most, Math.min(most, panY + dy / viewHeight));
	}

	/**
	 * Zooms in by -delta, keeping the point under the focus in place.
	 */
	public void scaleVideo(float delta, float focusX, float focusY, float viewWidth, float viewHeight) {
		// From zoom 1, a delta of -0.5 gives 1.5, while a delta of 2 is held at 1.
		float s = Math.max(1, nscaleRate - delta);
		float fx = 0.5f - focusX / viewWidth, fy = 0.5f - focusY / viewHeight;
		// Scaling the pan's distance from the focus by s / nscaleRate keeps that point still; with
		// the focus at the view's centre, fx is 0 and the pan only scales.
		panX = fx - (fx - panX) * s / nscaleRate;
		panY = fy - (fy - panY) * s / nscaleRate;
		nscaleRate = s;
		// A zero pan clamps the pan to the new limit, so returning to zoom 1 recentres the
		// picture.
		panVideo(0, 0, viewWidth, viewHeight);
	}
}
