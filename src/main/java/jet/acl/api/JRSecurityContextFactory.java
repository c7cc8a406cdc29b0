package jet.acl.api;

import java.util.Vector;

import javax.swing.JFrame;

import jet.server.api.SecurityContext;

/**
 * Builds a security context for a window from a list of role names; failures are reported through
 * the checked exception.
 */
public interface JRSecurityContextFactory
{
	/**
	 * 创建一个JR安全上下文对象。
	 *
	 * @param ownerWindow 创建此安全上下文对象的父窗口
	 * @param roleNameList 安全上下文对象拥有的角色名称列表。
	 * @return 返回JR安全上下文对象
	 * @throws JRSecurityContextException 创建此安全模型上下文可能产生的异常
	 */
	public SecurityContext getSecurityContext(JFrame ownerWindow, Vector roleNameList) throws JRSecurityContextException;
}
