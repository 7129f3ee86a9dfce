/*
 * Runs the admin service against the real context: creating admins, logging in and out, and the
 * wrong-password lock in both its default and admin-relief settings. It also covers how a role's
 * menu codes turn into a privilege tree and the permission checks done on a request's admin_token.
 * The tests that change shared rows, the login limit, menus and a role, put them back in finally
 * blocks.
 */
package com.cz.gameplat.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.exception.BusinessException;
import com.cz.framework.exception.TransactionException;
import com.cz.gameplat.core.authorization.AuthorizationAspect;
import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.bean.AdminRedisBean;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.sys.dao.MenuDao;
import com.cz.gameplat.sys.dao.RoleDao;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.sys.entity.Menu;
import com.cz.gameplat.sys.entity.Role;
import com.cz.gameplat.sys.util.TokenManager;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class AdminServiceTest extends SysTestSupport {

    private static final String PWD = "pw123456";

    @Resource
    private AdminService adminService;
    @Resource
    private AdminCache adminCache;
    @Resource
    private LimitInfoService limitInfoService;
    @Resource
    private MenuDao menuDao;
    @Resource
    private RoleDao roleDao;
    @Resource
    private AuthorizationAspect authorizationAspect;

    private Admin admin(String type, Integer roleId) throws Exception {
        Admin a = new Admin();
        a.setAccount(unique("ad"));
        a.setPassword(PWD);
        a.setNickname("nick");
        a.setType(type);
        a.setRoleId(roleId);
        adminService.add(a);
        // Reading the admin back by account gives the caller the generated id and the role the
        // service stored.
        return adminService.get(a.getAccount());
    }

    private TokenInfo login(Admin a, String password) throws Exception {
        return adminService.login(a.getAccount(), password, "10.0.0.1", equipment("http://admin.local"));
    }

    @Test
    void loginKeepsTheSessionUntilLogout() throws Exception {
        Admin a = admin("ADMIN", null);
        // An ADMIN created with no role is expected to get role 1.
        assertEquals(1, a.getRoleId());

        TokenInfo info = login(a, PWD);

        assertEquals(a.getId(), TokenManager.getUidByToken(info.getToken()));
        assertEquals(info.getToken(), adminService.getTokenInfo(a.getId()).getToken());
        assertTrue(adminCache.existsOnline(a.getId(), "ADMIN"));
        adminService.logout(a.getId());
        assertNull(adminService.getTokenInfo(a.getId()));
        assertFalse(adminCache.existsOnline(a.getId(), "ADMIN"));
        // An unknown account fails as not existing even with null equipment.
        assertEquals("UC/USER_NOT_EXIST", assertThrows(BusinessException.class,
                () -> adminService.login(unique("none"), PWD, "10.0.0.1", null)).getCode());
    }

    @Test
    void wrongPasswordsLockTheAccountForTheDayAtTheLimit() throws Exception {
        Admin a = admin("ADMIN", null);
        for (int i = 0; i < 5; i++) {
            // Each of the five wrong passwords fails with a TransactionException.
            assertThrows(TransactionException.class, () -> login(a, "wrong"));
        }
        assertEquals("UC/USER_LIMITED", assertThrows(BusinessException.class, () -> login(a, PWD)).getCode());
        // After five failures even the right password is refused, and the cache keeps the count at
        // 5.
        assertEquals(5, adminCache.getErrorPwdNum(a.getId(), "ADMIN"));

        adminService.relieveAdminLimited(a.getId());
        assertNotNull(login(a, PWD));
    }

    @Test
    void inAdminReliefModeTheLockStaysUntilTheAdminRelievesIt() throws Exception {
        // The seeded limit is read first so the finally block can write it back.
        LimitInfo<?> seeded = limitInfoService.get("adminLoginLimit");
        LimitInfo<Object> limit = new LimitInfo<>();
        limit.setName("adminLoginLimit");
        limit.setValue("{\"errorPwdLimit\":1,\"errorPwdCount\":2}");
        limitInfoService.save(limit);
        try {
            Admin a = admin("ADMIN", null);
            assertThrows(TransactionException.class, () -> login(a, "wrong"));
            assertThrows(TransactionException.class, () -> login(a, "wrong"));
            assertEquals(1, adminService.get(a.getId()).getLimited());
            // Deleting the cached error count does not unlock the account: under this limit the
            // lock is the stored limited flag, which only relieveAdminLimited clears.
            adminCache.delErrorPwdNum(a.getId(), "ADMIN");
            assertEquals("UC/USER_LIMITED", assertThrows(BusinessException.class, () -> login(a, PWD)).getCode());

            adminService.relieveAdminLimited(a.getId());
            assertNotNull(login(a, PWD));
        } finally {
            limit.setValue(seeded.getValue());
            limitInfoService.save(limit);
        }
    }

    private Menu menu(String code, String superCode, int cate, String sref) {
        Menu m = new Menu();
        m.setCode(code);
        m.setText(code);
        m.setSuperCode(superCode);
        m.setCate(cate);
        m.setSref(sref);
        m.setShowed(1);
        m.setSort(1);
        menuDao.save(m);
        return m;
    }

    @Test
    void privilegesFollowTheRoleAndDecideThePermissionCheck() throws Exception {
        String root = unique("r"), child = unique("c"), element = unique("e"), other = unique("o");
        // Root hangs under "00", cate 1 rows are menus and cate 2 rows are elements; the other
        // element is never granted to the role.
        menu(root, "00", 1, "app." + root);
        menu(child, root, 1, "app." + child);
        menu(element, child, 2, "btn." + element);
        menu(other, child, 2, "btn." + other);
        Role role = new Role();
        role.setRoleName(unique("role"));
        // The role's permission string lists codes separated by ";", ending with one.
        role.setMenuPermission(root + ";" + child + ";" + element + ";");
        Integer roleId = roleDao.save(role);
        try {
            Admin sub = admin("ZZH", roleId);

            AdminRedisBean privilege = adminService.getPrivilege(sub.getId());
            // The tree has one root whose first submenu is the child; the element list holds only
            // the granted element's sref.
            assertEquals(1, privilege.getMenuList().size());
            assertEquals(child, privilege.getMenuList().get(0).getSubmenu().get(0).getCode());
            assertEquals(List.of("btn." + element), privilege.getElementList());

            MockHttpServletRequest request = new MockHttpServletRequest();
            request.addHeader("admin_token", login(sub, PWD).getToken());
            // A check written as "APP." is expected to match the "app." sref.
            assertTrue(authorizationAspect.permissible(request, "APP." + child));
            assertTrue(authorizationAspect.permissible(request, "btn." + element));
            assertFalse(authorizationAspect.permissible(request, "btn." + other));
            MockHttpServletRequest forged = new MockHttpServletRequest();
            // A valid token with one extra character must not pass, and neither must a request
            // with no token at all.
            forged.addHeader("admin_token", TokenManager.createToken(sub.getId(), "x", new java.util.Date(), "ip") + "x");
            assertFalse(authorizationAspect.permissible(forged, "btn." + element));
            assertFalse(authorizationAspect.permissible(new MockHttpServletRequest(), "btn." + element));
        } finally {
            jdbc.update("DELETE FROM menu WHERE code IN (?, ?, ?, ?)", root, child, element, other);
            roleDao.delete(roleId);
        }
    }
}
