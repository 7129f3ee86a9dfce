/*
 * Manages discount types through DiscountTypeDao, keeping each type's value unique and blocking
 * changes to system-defined types. Adding a type forces the custom data type and the enabled
 * status. Update, delete, enable and disable each call verifyDataType first, which throws when the
 * stored row has the system data type. Enable and disable pass updateObject a new entity that
 * holds only the id, the status and the update time.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.DiscountDataType;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.dao.DiscountTypeDao;
import com.cz.gameplat.payment.entity.DiscountType;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 优惠类型服务
 **/
@Service
public class DiscountTypeService {

    @Resource
    private DiscountTypeDao discountTypeDao;

    public DiscountType get(Long id){
        return this.discountTypeDao.get(id);
    }

    public DiscountType getByValue(Integer value){
        return this.discountTypeDao.getByValue( value);
    }

    public List<DiscountType> queryAll() {
        return this.discountTypeDao.queryAll();
    }

    /**
     * The uniqueness check runs before any field is set, so a rejected value leaves the argument
     * unchanged and nothing is saved.
     */
    public void add(DiscountType discountType) throws Exception{
        //如果相同编码的数量大于0，抛出异常 重复的数据
        if (discountTypeDao.countByValue(discountType.getValue()) > 0) {
            throw new BusinessException("重复的编码");
        }
        //数据类型设置成定制
        discountType.setDataType(DiscountDataType.CUSTOM.getValue());
        //优惠类型状态设置成启用。
        discountType.setStatus(SwitchStatus.ENABLED.getValue());
        discountType.setAddTime(new Date());
        discountTypeDao.save(discountType);
    }

    public void update(DiscountType discountType) throws Exception{
        //如果 ID不相同而编码却相同则视为重复，ID相同编码相同的不管
        if(this.discountTypeDao.countByIdNotAndValue(discountType.getId(), discountType.getValue()) > 0) {
            throw new BusinessException("重复的编码");
        }
        // This runs after the duplicate check, so a system type with a clashing value reports the
        // duplicate-code error rather than the system-type error.
        this.verifyDataType(discountType.getId());
        //数据类型不更新
        discountType.setDataType(null);
        //状态字段 不更新
        discountType.setStatus(null);
        discountType.setUpdateTime(new Date());
        discountTypeDao.updateObject(discountType);
    }

    public void delete(Long id)  throws Exception{
        this.verifyDataType(id);
        this.discountTypeDao.delete(id);
    }

    public void enable(Long id) throws Exception {
        this.verifyDataType(id);
        DiscountType discountType = new DiscountType();
        discountType.setId(id);
        //启用优惠类型
        discountType.setStatus(SwitchStatus.ENABLED.getValue());
        discountType.setUpdateTime(new Date());
        //按ID更新数据
        this.discountTypeDao.updateObject(discountType);
    }
    public void disable(Long id) throws Exception {
        this.verifyDataType(id);
        DiscountType discountType = new DiscountType();
        discountType.setId(id);
        //优惠类型停用
        discountType.setStatus(SwitchStatus.DISABLED.getValue());
        discountType.setUpdateTime(new Date());
        //按ID更新数据
        this.discountTypeDao.updateObject(discountType);
    }

    /**
     * 优惠类型 系统数据不允许 编辑/删除/启用/停用
     */
    private void verifyDataType(Long id) throws Exception{
        DiscountType discountType = this.get(id);
        if(discountType != null && discountType.getDataType() == DiscountDataType.SYSTEM.getValue()){
            throw new Exception("系统优惠类型不允许操作");
        }
    }
}
