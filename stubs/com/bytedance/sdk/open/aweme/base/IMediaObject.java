// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which can't be had.
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
