/*
 * Loads menus and derives the list of filter URL patterns that the menus declare. getAllMenu reads
 * through on every call, while getMenuFilterList is cached.
 */
package com.cz.gameplat.sys.service;

import com.cz.gameplat.sys.dao.MenuDao;
import com.cz.gameplat.sys.entity.Menu;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class MenuService {

    private static final Logger logger = LoggerFactory.getLogger(MenuService.class);

    @Resource
    private MenuDao menuDao;
    public List<Menu> getAllMenu() throws RuntimeException{
        if(logger.isInfoEnabled()){
            logger.info("----getAllMenu-------");
        }

        return menuDao.findAllMenu();
    }


    /**
     * The cache key is the method name, so the list is built once and reused until the "menu"
     * cache entry is evicted.
     */
    @Cacheable(value = "menu",key = "#root.method.name")
    public  List<String> getMenuFilterList(){
        List<Menu> menuList =  menuDao.findAllMenu();
        List<String> filterList = new ArrayList<>();
        for(Menu menu : menuList){
            if(menu.getFilter() == null){
                continue;
            }
            // Filters are ";"-separated and merged without duplicates, in first-seen order. For
            // example, "a;b" and "b;c" give [a, b, c]. Menus with a null filter are skipped.
            String[] filters = menu.getFilter().split(";");
            for(String url : filters){
                if(!filterList.contains(url)){
                    filterList.add(url);
                }
            }
        }
        return filterList;
    }
}
