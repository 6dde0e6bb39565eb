/*
 * Base for platform facades; subclasses inherit the injected HtmlIBaseService.
 */
package cn.com.qj.bff.common.send;

import org.springframework.beans.factory.annotation.Autowired;

public class SupperFacade {
	@Autowired
	protected HtmlIBaseService htmlIBaseService;
}
