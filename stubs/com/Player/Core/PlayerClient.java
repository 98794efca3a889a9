/*
 * Stand-in for the device SDK's PlayerClient, which no registry serves. It also plays the devices
 * behind it: each device id has channels 0..3, whose encoding settings custom function 66051
 * reads (Operation 2, Request_Type 0) and writes (Operation 2, Request_Type 1), and it records
 * whether this client gets alarm pushes.
 */
package com.Player.Core;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PlayerClient {
	private static final int CODE_INFO = 66051, CHANNELS = 4;

	/** Whether this client gets alarm pushes, as SetClientPush last set it. */
	public volatile boolean clientPush = true;

	private final Map<String, JSONObject> settings = new HashMap<>();

	public synchronized byte[] CallCustomFunc(String deviceId, int funcId, byte[] json) {
		JSONObject value = codeInfoValue(funcId, json, 0);
		if (value == null)
			return null;
		JSONObject reply = new JSONObject();
		JSONObject channel = channel(deviceId, value.getIntValue("Channel"));
		reply.put("Result", channel == null ? 0 : 1);
		if (channel != null)
			reply.put("Value", channel);
		return reply.toJSONString().getBytes();
	}

	public synchronized int CallCustomFuncEx(String deviceId, int funcId, byte[] json) {
		JSONObject value = codeInfoValue(funcId, json, 1);
		JSONObject channel = value == null ? null : channel(deviceId, value.getIntValue("Channel"));
		if (channel == null)
			return 0;
		JSONObject changed = new JSONObject(new HashMap<>(channel));
		changed.putAll(value);
		for (String audio : new String[] { "M_Audio_Enable", "S_Audio_Enable" })
			changed.put(audio, changed.getBooleanValue(audio));
		if (!lists(changed, "M") || !lists(changed, "S"))
			return 0;
		channel.putAll(changed);
		return 1;
	}

	public void SetClientPush(boolean bIfReciveMessage) {
		clientPush = bIfReciveMessage;
	}

	/** The Value of an encoding settings request of that type (0 read, 1 write), or null for any other request. */
	private static JSONObject codeInfoValue(int funcId, byte[] json, int type) {
		JSONObject request = JSON.parseObject(new String(json));
		if (funcId != CODE_INFO || request.getIntValue("Operation") != 2 || request.getIntValue("Request_Type") != type)
			return null;
		return request.getJSONObject("Value");
	}

	/** The settings of that channel, or null when the device has no such channel. */
	private JSONObject channel(String deviceId, int no) {
		if (no < 0 || no >= CHANNELS)
			return null;
		return settings.computeIfAbsent(deviceId + "/" + no, key -> JSON.parseObject("{\"Channel\":" + no
				+ ",\"M_Resolution_List\":[1,2,3,16,17],\"M_Video_Resolution\":1,\"M_Video_FrameRate\":25,"
				+ "\"M_Video_Quality\":1,\"M_Audio_Enable\":false,\"S_Resolution_List\":[3,6,8],"
				+ "\"S_Video_Resolution\":6,\"S_Video_FrameRate\":15,\"S_Video_Quality\":3,\"S_Audio_Enable\":false}"));
	}

	/** Whether the stream's resolution is one that its list offers. */
	private static boolean lists(JSONObject channel, String stream) {
		return channel.getJSONArray(stream + "_Resolution_List").contains(channel.getIntValue(stream + "_Video_Resolution"));
	}
}
