/*
 * Maps each bank-account operation onto one platform call through the inherited HtmlIBaseService.
 * Each method builds a PostParamMap with the matching um.userinfoBank apiCode, adds its arguments
 * and decodes the reply. Domain objects and free-form maps go in as JSON strings through
 * putParamToJson, while scalar ids and states travel as plain values, so the receiving side must
 * parse the former itself. Writes come back as HtmlJsonReBean, and reads come back as the record
 * type or a typed page.
 */
package cn.com.qj.bff.service.um;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.um.UmUserinfoBankDomain;
import cn.com.qj.bff.domain.um.UmUserinfoBankReDomain;

import com.fasterxml.jackson.databind.type.TypeFactory;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class UmUserinfoBankService extends SupperFacade {

	public HtmlJsonReBean saveUserinfoBank(UmUserinfoBankDomain umUserinfoBankDomain) {
		PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("um.userinfoBank.saveUserinfoBank");
		pmap.putParamToJson("umUserinfoBankDomain", umUserinfoBankDomain);
		return htmlIBaseService.senReObject(pmap, HtmlJsonReBean.class);
	}

	public UmUserinfoBankReDomain getUserinfoBank(Integer userinfoBankId) {
		PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("um.userinfoBank.getUserinfoBank");
		pmap.putParam("userinfoBankId", userinfoBankId);
		return htmlIBaseService.senReObject(pmap, UmUserinfoBankReDomain.class);
	}

	public SupQueryResult<UmUserinfoBankReDomain> queryUserinfoBankPage(Map<String, Object> map) {
		PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("um.userinfoBank.queryUserinfoBankPage");
		pmap.putParamToJson("map", map);
		// SupQueryResult is generic, so a Class object cannot carry its element type; building the
		// parametric type makes Jackson fill list with UmUserinfoBankReDomain objects rather than
		// maps.
		return htmlIBaseService.senReObject(pmap,
				TypeFactory.defaultInstance().constructParametricType(SupQueryResult.class, UmUserinfoBankReDomain.class));
	}

	public HtmlJsonReBean updateUserinfoBank(UmUserinfoBankDomain umUserinfoBankDomain) {
		PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("um.userinfoBank.updateUserinfoBank");
		pmap.putParamToJson("umUserinfoBankDomain", umUserinfoBankDomain);
		return htmlIBaseService.senReObject(pmap, HtmlJsonReBean.class);
	}

	public HtmlJsonReBean updateUserinfoStateAndBankById(Integer userinfoBankId, Integer dataState, Integer oldDataState,
			Map<String, Object> map) {
		PostParamMap<String, Object> pmap = new PostParamMap<String, Object>("um.userinfoBank.updateUserinfoStateAndBankById");
		pmap.putParam("userinfoBankId", userinfoBankId);
		pmap.putParam("dataState", dataState);
		pmap.putParam("oldDataState", oldDataState);
		// map carries extra columns to change, such as the two sub-account codes the test passes.
		pmap.putParamToJson("map", map);
		return htmlIBaseService.senReObject(pmap, HtmlJsonReBean.class);
	}
}
