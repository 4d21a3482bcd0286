/*
 * Integer codes that ElasticInterpolator compares to choose in, out or in-out easing.
 */
package com.hx.campus.interpolator;

/**
 * Easing 类型
 * 
 */
public class EasingType 
{
	public static final int IN = 0;
	public static final int OUT = 1;
	public static final int INOUT = 2;
}
