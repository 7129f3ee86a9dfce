/*
 * Exercises role and role-right management and the menu filter list. The role tests check that
 * names stay unique on add and update, that permission strings are stored as given or trimmed, and
 * that a role still assigned to an admin cannot be deleted until that admin is removed. The menu
 * test inserts a menu row directly and clears the Redis cache keys around the call, so the list is
 * rebuilt from the database.
 */
package com.cz.gameplat.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.RoleAuth;
import com.cz.gameplat.sys.entity.Role;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;

class RoleAuthServiceTest extends SysTestSupport {

    @Resource
    private RoleService roleService;
    @Resource
    private AuthService authService;
    @Resource
    private MenuService menuService;
    @Resource
    private AdminService adminService;
    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Adds a role with a unique name and returns the bean, from which the tests read the role id
     * after addRole.
     */
    private Role role(String permission) throws Exception {
        Role r = new Role();
        r.setRoleName(unique("role"));
        r.setMenuPermission(permission);
        roleService.addRole(r);
        return r;
    }

    @Test
    void rolesKeepTheirNamesUniqueAndAreKeptWhileInUse() throws Exception {
        Role used = role("a;b;");
        Role free = role("c;");
        assertEquals("a;b;", roleService.getRoleById(used.getRoleId()).getmenuPermission());
        Role twin = new Role();
        twin.setRoleName(used.getRoleName());
        // Both add and update must refuse a taken name with this exact message.
        assertEquals("角色名已经存在", assertThrows(BusinessException.class, () -> roleService.addRole(twin)).getMessage());

        free.setRoleName(used.getRoleName());
        assertEquals("角色名已经存在", assertThrows(BusinessException.class, () -> roleService.updateRole(free)).getMessage());
        free.setRoleName(unique("role"));
        free.setMenuPermission("c;d;");
        roleService.updateRole(free);
        assertEquals("c;d;", roleService.getRoleById(free.getRoleId()).getmenuPermission());

        Admin a = new Admin();
        a.setAccount(unique("ad"));
        a.setPassword("pw");
        a.setType("ZZH");
        a.setRoleId(used.getRoleId());
        adminService.add(a);
        // The used role is assigned to an admin, so deleting it is refused. It is deleted only
        // after that admin is removed.
        assertThrows(BusinessException.class, () -> roleService.delRole(used.getRoleId()));
        roleService.delRole(free.getRoleId());
        assertNull(roleService.getRoleById(free.getRoleId()));
        adminService.remove(adminService.get(a.getAccount()).getId());
        roleService.delRole(used.getRoleId());
    }

    @Test
    void roleRightsKeepTheirNamesUnique() throws Exception {
        RoleAuth auth = new RoleAuth();
        auth.setAuthName(unique("auth"));
        // The surrounding spaces are expected to be trimmed on save.
        auth.setMenuPermission(" 0001;0002; ");
        authService.addRoleAuth(auth);
        RoleAuth saved = authService.getAuthList().stream().filter(r -> r.getAuthName().equals(auth.getAuthName()))
                .findFirst().get();
        assertEquals("0001;0002;", saved.getMenuPermission());
        // Adding the same right again is refused by name.
        assertThrows(BusinessException.class, () -> authService.addRoleAuth(auth));

        RoleAuth other = new RoleAuth();
        other.setAuthName(unique("auth"));
        other.setMenuPermission("0003;");
        authService.addRoleAuth(other);
        other.setAuthName(auth.getAuthName());
        assertThrows(BusinessException.class, () -> authService.updateRoleAuth(other));

        authService.delRoleAuth(saved.getAuthId());
        authService.delRoleAuth(other.getAuthId());
        assertTrue(authService.getAuthList().stream().noneMatch(r -> r.getAuthId().equals(saved.getAuthId())));
    }

    @Test
    void theMenuFilterListJoinsEveryMenusFiltersOnce() {
        String code = unique("f");
        // The filter lists /api/code twice among semicolon-separated entries, and the built list
        // must contain it only once.
        jdbc.update("INSERT INTO menu (code, text, super_code, cate, filter) VALUES (?, ?, '00', 1, ?)", code, code,
                "/api/" + code + ";/api/" + code + "/x;/api/" + code);
        try {
            // Clears both cache keys so the list is rebuilt including the new row. The finally
            // block clears them again so no cached copy outlives the deleted row.
            redisTemplate.delete("menu_getMenuFilterList");
            redisTemplate.delete("menu_findAllMenu");
            List<String> filters = menuService.getMenuFilterList();
            assertEquals(1, filters.stream().filter(f -> f.equals("/api/" + code)).count());
            assertTrue(filters.contains("/api/" + code + "/x"));
        } finally {
            jdbc.update("DELETE FROM menu WHERE code = ?", code);
            redisTemplate.delete("menu_getMenuFilterList");
            redisTemplate.delete("menu_findAllMenu");
        }
    }
}
