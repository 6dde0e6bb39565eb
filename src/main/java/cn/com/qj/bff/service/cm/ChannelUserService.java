/*
 * Forwards three channel-user operations as remote calls: each method wraps its map under a
 * service code, copies fchannelCode out as a separate parameter, and reads the inherited
 * htmlIBaseService's reply back as a Map.
 */
package cn.com.qj.bff.service.cm;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class ChannelUserService extends SupperFacade {

	/**
	 * The map must be non-null, because fchannelCode is read from it directly; the whole map is
	 * sent as JSON under "map", with fchannelCode also sent on its own.
	 */
	public Map channelUserInsert(Map<String, Object> map) {
		PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("cmc.channelUser.channelUserInsert");
		pmap.putParamToJson("map", map);
		pmap.putParam("fchannelCode", map.get("fchannelCode"));
		return htmlIBaseService.senReObject(pmap, Map.class);
	}

	/**
	 * This builds the same request as channelUserInsert; only the service code differs.
	 */
	public Map signAgreement(Map<String, Object> map) {
		PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("cmc.channelUser.signAgreement");
		pmap.putParamToJson("map", map);
		pmap.putParam("fchannelCode", map.get("fchannelCode"));
		return htmlIBaseService.senReObject(pmap, Map.class);
	}

	/**
	 * This also matches channelUserInsert apart from the service code.
	 */
	public Map customerinfo(Map<String, Object> map) {
		PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("cmc.channelUser.customerinfo");
		pmap.putParamToJson("map", map);
		pmap.putParam("fchannelCode", map.get("fchannelCode"));
		return htmlIBaseService.senReObject(pmap, Map.class);
	}
}
