/*
 * Bundles what HttpRequestAsyncTask needs: the path from ServerInterfaceDefinition, the form
 * fields and the parser whose result becomes the listener's typed result. It is immutable once
 * built; the three-argument constructor applies the default time-out.
 */
package com.lanrovel.yijiabao.framework.network;

import com.lanrovel.yijiabao.parser.BaseParser;

import java.util.Map;

/**
 * One call of the Request layer: the path, the form fields ({info, auth} for most), the parser of
 * the answer and the time-out in seconds.
 */
public class Request {

	/**
	 * The time-out used when none is given, applied by the task to both connect and read.
	 */
	private static final int DEFAULT_TIMEOUT_SECONDS = 10;

	private final ServerInterfaceDefinition serverInterfaceDefinition;
	private final Map<String, String> paramsMap;
	/**
	 * Its parse result is cast unchecked to the task's type parameter, so the parser's type must
	 * match the listener's.
	 */
	private final BaseParser<?> jsonParser;
	private final int timeoutSeconds;

	public Request(ServerInterfaceDefinition serverInterfaceDefinition, Map<String, String> paramsMap,
				   BaseParser<?> jsonParser) {
		this(serverInterfaceDefinition, paramsMap, jsonParser, DEFAULT_TIMEOUT_SECONDS);
	}

	public Request(ServerInterfaceDefinition serverInterfaceDefinition, Map<String, String> paramsMap,
				   BaseParser<?> jsonParser, int timeoutSeconds) {
		this.serverInterfaceDefinition = serverInterfaceDefinition;
		// The map is stored as given, not copied; changes made to it before the task posts are
		// sent.
		this.paramsMap = paramsMap;
		this.jsonParser = jsonParser;
		this.timeoutSeconds = timeoutSeconds;
	}

	public ServerInterfaceDefinition getServerInterfaceDefinition() {
		return serverInterfaceDefinition;
	}

	public Map<String, String> getParamsMap() {
		return paramsMap;
	}

	public BaseParser<?> getJsonParser() {
		return jsonParser;
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}
}
