/*
 * Sends one platform call as an HTTP POST to platform.url and decodes the JSON reply; the Class
 * overload converts its target to a JavaType, so plain and generic targets share one path.
 */
package cn.com.qj.bff.common.send;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/** 调用平台接口，读回 JSON */
@Service
public class HtmlIBaseService {
	@Value("${platform.url}")
	private String url;
	@Autowired
	private ObjectMapper objectMapper;
	private final RestTemplate restTemplate = new RestTemplate();

	public <T> T senReObject(PostParamMap<?, ?> pmap, Class<T> clazz) {
		return senReObject(pmap, objectMapper.constructType(clazz));
	}

	public <T> T senReObject(PostParamMap<?, ?> pmap, JavaType type) {
		try {
			// The reply is taken as raw bytes, so Jackson, not RestTemplate, applies the requested
			// type.
			byte[] json = restTemplate.postForObject(url, objectMapper.writeValueAsBytes(pmap), byte[].class);
			return objectMapper.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
