/*
 * A checked exception that carries only a message; the security context factory's
 * getSecurityContext declares it for failed creation.
 */
package jet.acl.api;

/**
 * 在创建JRSecurityContextFactory时可能引发的异常。
 */
public class JRSecurityContextException extends Exception
{
    /**
     * 构造一个新的JRSecurityContextException异常对象
     *
     * @param message 异常的详细描述信息
     */
    public JRSecurityContextException(String message)
    {
        super(message);
    }
}
