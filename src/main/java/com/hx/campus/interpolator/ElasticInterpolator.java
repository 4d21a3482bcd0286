/*
 * Eases animation progress from 0 to 1 with an elastic wave that overshoots before it settles.
 * getInterpolation picks the in, out or in-out formula by the EasingType code set in the
 * constructor; any other code returns 0.
 */
package com.hx.campus.interpolator;

import android.view.animation.Interpolator;

/**
 * 弹性缓动
 * 
 */
public class ElasticInterpolator implements Interpolator
{
	private int type;
	private float amplitude;
	private float period;

	public ElasticInterpolator(int type, float amplitude, float period)
	{
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;
	}

	@Override
	public float getInterpolation(float time)
	{
		return type == EasingType.IN ? in(time, amplitude, period) : (type == EasingType.OUT ? out(time, amplitude, period) : (type == EasingType.INOUT ? inout(time,
				amplitude, period) : 0));
	}

	private float in(float t, float amp, float period)
	{
		if (t == 0) return 0;
		if ((t = t / 1) >= 1)
		{
			return 1;
		}
		float s = 0;
		float a = amp;
		// A zero period becomes 0.3; an amplitude below 1 becomes 1 with a phase shift of
		// period/4, which equals the asin formula at a=1.
		if (period == 0 ) period = 0.3f;
		if (a == 0 || a < (1))
		{
			a = 1;
			s = period / 4;
		} else
		{
			s = (float) (period / (2 * Math.PI) * Math.asin(1 / a));
		}
		return (float) -(a * Math.pow(2, 10 * (t -= 1)) * Math.sin((t - s) * (2 * Math.PI) / period));
	}

	private float out(float t, float amp, float period)
	{
		if (t == 0) return 0;
		if ((t = t / 1) >= 1)
		{
			return 1;
		}
		float s = 0;
		float a = amp;
		if (period == 0 ) period = 0.3f;
		if (a == 0 || a < 1)
		{
			a = 1;
			s = period / 4;
		} else
		{
			s = (float) (period / (2 * Math.PI) * Math.asin(1 / a));
		}
		// The wave decays as 2^(-10t) around 1; at t=0.5 the envelope is about 0.03.
		return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / period) + 1);
	}

	private float inout(float t, float amp, float period)
	{
		if (t == 0) return 0;
		if ((t = t / 1) >= 1)
		{
			return 1;
		}
		float s = 0;
		float a = amp;
		if (period == 0 ) period = 0.3f * 1.5f;
		if (a == 0 || a < 1)
		{
			a = 1;
			s = period / 4;
		} else
		{
			s = (float) (period / (2 * Math.PI) * Math.asin(1 / a));
		}
		// Time is doubled so each half runs over 0..1; both halves are scaled by 0.5, and the
		// second is raised by 1 so that it ends at 1.
		if ((t*=2) < 1)
		{
			return (float) (a * Math.pow(2, 10 * (t -= 1)) * Math.sin((t - s) * (2 * Math.PI) / period) * -.5);
		} else
		{
			return (float) (a * Math.pow(2, -10 * (t -= 1)) * Math.sin((t - s) * (2 * Math.PI) / period) * .5 + 1);
		}
	}
}
