/*
 * Collects one platform call: an apiCode naming the remote operation plus its named arguments.
 */
package cn.com.qj.bff.common.send;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/** 平台接口调用：编码与参数 */
public class PostParamMap<K, V> {
	private String apiCode;
	private Map<K, V> param = new HashMap<K, V>();

	public PostParamMap(String apiCode) {
		this.apiCode = apiCode;
	}

	public void putParam(K key, V value) {
		param.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public void putParamToJson(K key, Object value) {
		// Stores the value as a JSON string, so V must accept a String; callers use Object.
		param.put(key, (V) JsonUtil.buildNormalBinder().toJson(value));
	}
}
