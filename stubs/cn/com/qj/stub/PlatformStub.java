/*
 * Stand-in for the platform: user centre (um.userinfoBank.*) and channel centre (cmc.channelUser.*),
 * records in memory, on a loopback port (main's argument or 18090).
 */
package cn.com.qj.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class PlatformStub {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final AtomicInteger SEQ = new AtomicInteger();
	/**
	 * Records live only in these in-memory maps and are lost when the process stops; SEQ numbers
	 * both the bank records and the sub-accounts from one shared counter.
	 */
	private static final Map<Integer, Map<String, Object>> BANKS = new HashMap<>();
	private static final Map<String, Boolean> SIGNED = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<?, ?> call = MAPPER.readValue(exchange.getRequestBody(), Map.class);
			byte[] body = MAPPER.writeValueAsBytes(answer((String) call.get("apiCode"), (Map<String, Object>) call.get("param")));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static Object answer(String apiCode, Map<String, Object> param) throws IOException {
		Map<String, Object> map = read(param.get("map"));
		Map<String, Object> bank = BANKS.get(param.get("userinfoBankId"));
		switch (apiCode) {
		case "um.userinfoBank.saveUserinfoBank":
			bank = read(param.get("umUserinfoBankDomain"));
			bank.put("userinfoBankId", SEQ.incrementAndGet());
			bank.put("dataState", 0);
			BANKS.put((Integer) bank.get("userinfoBankId"), bank);
			return Map.of("success", true);
		case "um.userinfoBank.getUserinfoBank":
			return bank;
		case "um.userinfoBank.queryUserinfoBankPage":
			// Keeps each record that matches every key in map, compared as strings; a key the
			// record lacks still passes, and no paging is done, so every match comes back in list.
			return Map.of("list", BANKS.values().stream().filter(b -> map.entrySet().stream().allMatch(e -> !b.containsKey(e.getKey())
					|| String.valueOf(e.getValue()).equals(String.valueOf(b.get(e.getKey()))))).collect(Collectors.toList()));
		case "um.userinfoBank.updateUserinfoBank":
			Map<String, Object> domain = read(param.get("umUserinfoBankDomain"));
			domain.values().removeIf(Objects::isNull);
			BANKS.get(domain.get("userinfoBankId")).putAll(domain);
			return Map.of("success", true);
		case "um.userinfoBank.updateUserinfoStateAndBankById":
			map.put("dataState", param.get("dataState"));
			bank.putAll(map);
			return Map.of("success", true);
		case "cmc.channelUser.channelUserInsert":
			if (Objects.toString(map.get("userinfoCode"), "").trim().isEmpty()) {
				return Map.of("code", "0001", "msg", "用户代码为空，开户失败");
			}
			String merSubAcctNo = "SH" + SEQ.incrementAndGet();
			String commonSubAcctNo = "00" + SEQ.incrementAndGet();
			SIGNED.put(merSubAcctNo, false);
			SIGNED.put(commonSubAcctNo, false);
			return Map.of("code", "0000", "merSubAcctNo", merSubAcctNo, "commonSubAcctNo", commonSubAcctNo);
		case "cmc.channelUser.customerinfo":
			Boolean signed = SIGNED.get(map.get("custAcctId"));
			return signed == null ? Map.of("code", "0001", "msg", "客户不存在") : Map.of("code", "0000", "OrangePay", signed ? "T" : "F");
		case "cmc.channelUser.signAgreement":
			return null == SIGNED.replace((String) map.get("SubAcctNo"), true) ? Map.of("code", "0002", "msg", "子账户不存在")
					: Map.of("code", "0000");
		default:
			return null;
		}
	}

	private static Map<String, Object> read(Object json) throws IOException {
		return json == null ? null : MAPPER.readValue((String) json, Map.class);
	}
}
