package com.dalvedor.laserreflections;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

/**
 * A burst of stars: start throws particleCount stars out of one point in random directions at up
 * to maxSpeed pixels a frame; each frame they fade by fadeStep alpha, and the burst ends once
 * they are fully transparent.
 */
public class ParticleSystem {

	private final int particleCount, particleSize, maxSpeed, fadeStep;
	private final Bitmap[] stars;
	private final float[] x, y, dx, dy;
	private int alpha = 0;
	private final Paint paint = new Paint();
	private final RectF rect = new RectF();
	private final Random rand = new Random();

	public ParticleSystem(int particleCount, int particleSize, Bitmap star1, Bitmap star2, Bitmap star3, Bitmap star4, int maxSpeed, int fadeStep) {
		this.particleCount = particleCount;
		this.particleSize = particleSize;
		this.maxSpeed = maxSpeed;
		this.fadeStep = fadeStep;
		stars = new Bitmap[] { star1, star2, star3, star4 };
		x = new float[particleCount];
		y = new float[particleCount];
		dx = new float[particleCount];
		dy = new float[particleCount];
	}

	public void start(int startX, int startY) {
		for (int i = 0; i < particleCount; i++) {
			double angle = rand.nextDouble() * 2 * Math.PI;
			float speed = (0.25f + 0.75f * rand.nextFloat()) * maxSpeed;
			x[i] = startX;
			y[i] = startY;
			dx[i] = (float) Math.cos(angle) * speed;
			dy[i] = (float) Math.sin(angle) * speed;
		}
		alpha = 255;
	}

	public void updatePhysics() {
		if (alpha <= 0)
			return;
		for (int i = 0; i < particleCount; i++) {
			x[i] += dx[i];
			y[i] += dy[i];
		}
		alpha = Math.max(0, alpha - fadeStep);
	}

	public void draw(Canvas canvas) {
		if (alpha <= 0)
			return;
		paint.setAlpha(alpha);
		for (int i = 0; i < particleCount; i++) {
			rect.set(x[i] - particleSize / 2f, y[i] - particleSize / 2f, x[i] + particleSize / 2f, y[i] + particleSize / 2f);
			canvas.drawBitmap(stars[i % stars.length], null, rect, paint);
		}
	}
}
