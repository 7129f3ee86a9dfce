/*
 * Intercepts methods annotated with Authority and, when the auth string is not blank, checks it
 * against the requesting admin's privileges before the call proceeds. The admin is found from the
 * token in the current servlet request. AdminService then supplies a privilege bean with two
 * sources: element permission strings and a menu tree whose sref values are searched recursively.
 * A match in either grants access; otherwise a BusinessException stops the call.
 */
package com.cz.gameplat.core.authorization;

import com.cz.framework.CollectionUtils;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.bean.AdminRedisBean;
import com.cz.gameplat.sys.bean.MenuTree;
import com.cz.gameplat.sys.service.AdminService;
import com.cz.gameplat.sys.util.TokenManager;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
@Aspect
public class AuthorizationAspect {

    @SuppressWarnings("ALL") @Resource private AdminService adminService;

    @Around("@annotation(com.cz.gameplat.core.authorization.Authority)")
    public Object handle(ProceedingJoinPoint pjp) throws Throwable {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        Authority authority = method.getAnnotation(Authority.class);
        // A missing annotation or an empty auth string means the method proceeds with no check.
        String authStr = authority != null ? authority.auth() : null;
        if (StringUtils.isNotBlank(authStr)) {
            //获取request
            ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            if (!permissible(sra.getRequest(), authStr)) {
                throw new BusinessException("无权操作此功能.");
            }
        }

        return pjp.proceed();

    }

    /**
     * 判断权限
     */
    public Boolean permissible(HttpServletRequest request, String authStr) {
        // A blank token denies access without any privilege lookup.
        String token = TokenManager.getAdminRequestToken(request);
        if (StringUtils.isNotBlank(token)) {
           try{ Long uid = TokenManager.getUidByToken(token);

            AdminRedisBean adminRedisBean = adminService.getPrivilege(uid);
            if(adminRedisBean == null){
                return false;
            }
            // Element permissions compare ignoring case, so "sys:user" matches "SYS:USER".
            if (CollectionUtils.isNotEmpty(adminRedisBean.getElementList())
                    && adminRedisBean.getElementList().stream().anyMatch(e -> StringUtils.equalsIgnoreCase(authStr, e))) {
                return true;
            }

            if (CollectionUtils.isNotEmpty(adminRedisBean.getMenuList()) && exist(authStr, adminRedisBean.getMenuList())) {
                return true;
            } }catch (Exception e){
               LogUtil.error("获取权限信息异常:",e);
           }
        }
        return false;
    }

    /**
     * Depth-first search: a menu matches when its sref equals str ignoring case, or when any
     * submenu at any depth does; an empty list gives false.
     */
    public static boolean exist(String str, List<MenuTree> menuTree) {
        return CollectionUtils.isNotEmpty(menuTree) && menuTree.stream()
                .anyMatch(menu -> StringUtils.equalsIgnoreCase(str, menu.getSref())
                        || (CollectionUtils.isNotEmpty(menu.getSubmenu()) && exist(str, menu.getSubmenu())));
    }
}
