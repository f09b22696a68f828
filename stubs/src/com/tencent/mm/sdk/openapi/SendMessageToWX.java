// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.SendMessageToWX): the share request (to a chat
// or to the moments timeline) and its answer.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
