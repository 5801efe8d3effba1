package com.tencent.TMG;

/** One video frame as the delegates receive it. */
public class ITMGVideoFrame {
	public int width;
	public int height;
	public int rotate;
	public int color_format;
	public int srcType;
	public int identifier;
	/**
	 * In TMGVideoExample, a 16x8-byte buffer goes with dataSize 128 and stride 16.
	 */
	public int dataSize;
	public int stride;
	public byte[] data;
	public long timeStamp;
}
