package cn.com.qj.bff.common.send;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 向平台发送接口调用，读回其 JSON 结果
 */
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
			byte[] json = restTemplate.postForObject(url, objectMapper.writeValueAsBytes(pmap), byte[].class);
			return objectMapper.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
