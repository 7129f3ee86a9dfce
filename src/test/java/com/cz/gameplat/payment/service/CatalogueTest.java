/*
 * Drives the third-party payment catalogue through its services. It covers interfaces with their
 * pay types, merchant paging and switching, the pay channels a cashier lists for a member level
 * and device, and the batch sync that replaces all interfaces and pay types. Each test first
 * writes one interface, pay type and merchant with the inherited catalogue helper under a fixed
 * code. It then checks the stored rows through the services or plain SQL.
 */
package com.cz.gameplat.payment.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.gameplat.payment.PaymentTest;
import com.cz.gameplat.payment.bean.InterfacesDataBean;
import com.cz.gameplat.payment.bean.RechargeBean;
import com.cz.gameplat.payment.constant.DispatchType;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.dao.TpPayTypeDao;
import com.cz.gameplat.payment.entity.TpInterface;
import com.cz.gameplat.payment.entity.TpMerchant;
import com.cz.gameplat.payment.entity.TpPayType;
import com.cz.gameplat.payment.vo.TpInterfaceVO;
import com.cz.gameplat.payment.vo.TpMerchantVO;
import com.cz.gameplat.payment.vo.TpPayChannelVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/** The interface catalogue, merchants, pay channels and the cashier's channel list. */
class CatalogueTest extends PaymentTest {

    @Resource
    private TpPayChannelService tpPayChannelService;

    @Resource
    private TpPayTypeDao tpPayTypeDao;

    @Test
    void interfaceWithPayTypesStartsDisabledAndIsEnabledAndDeleted() throws Exception {
        TpMerchant merchant = catalogue("a9PayDispatcher", "wechat", DispatchType.FORM.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/form", Map.of("key", "K"));
        TpInterface tpInterface = tpInterfaceService.get("a9PayDispatcher");
        // A newly added interface is expected to be disabled until updateStatus enables it.
        assertEquals(SwitchStatus.DISABLED.getValue(), tpInterface.getStatus());
        TpInterfaceVO vo = tpInterfaceService.getVO(tpInterface.getId());
        // The VO returns the pay type list that update stored, here only wechat.
        assertEquals(List.of("wechat"), vo.getTpPayTypes().stream().map(TpPayType::getCode).collect(Collectors.toList()));
        assertEquals(GATEWAY + "/pay/form", tpPayTypeService.get("a9PayDispatcher", "wechat").getDispatchUrl());

        TpInterface status = new TpInterface();
        status.setId(tpInterface.getId());
        status.setStatus(SwitchStatus.ENABLED.getValue());
        tpInterfaceService.updateStatus(status);
        assertEquals(SwitchStatus.ENABLED.getValue(), tpInterfaceService.get("a9PayDispatcher").getStatus());
        TpInterface example = new TpInterface();
        example.setCode("a9PayDispatcher");
        // With only the code set on the example, queryAll finds the single row of this interface.
        assertEquals(1, tpInterfaceService.queryAll(example).size());

        // The merchant is removed first, then the interface. After that, neither the interface nor
        // its pay types are found by code.
        tpMerchantService.remove(merchant.getId());
        tpInterfaceService.delete(tpInterface.getId());
        assertNull(tpInterfaceService.get("a9PayDispatcher"));
        assertTrue(tpInterfaceService.queryTpPayTypes("a9PayDispatcher").isEmpty());
    }

    @Test
    void merchantsArePagedCountedAndSwitched() throws Exception {
        TpMerchant merchant = catalogue("yiPayDispatcher", "alipay", DispatchType.FORM.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/form", Map.of("key", "K"));
        TpMerchant query = new TpMerchant();
        query.setName(merchant.getName());
        query.setStatus(SwitchStatus.ENABLED.getValue());
        // Filtering by the run-unique merchant name and ENABLED status finds exactly this
        // merchant, so a saved merchant is expected to start enabled.
        List<TpMerchantVO> page = tpMerchantService.queryPage(query, new PageBean()).getData();
        assertEquals(1, page.size());
        // interfaceName shows the interface's name, which catalogue sets equal to its code.
        assertEquals("yiPayDispatcher", page.get(0).getInterfaceName());

        RechargeBean recharge = new RechargeBean();
        recharge.setRechargeTimes(2);
        recharge.setRechargeAmount(150.5);
        // On a fresh merchant, recording 2 recharges worth 150.5 leaves the row at 2 and 150.5,
        // and disable then switches its status.
        tpMerchantService.updateRechargeMoney(merchant.getId(), recharge);
        tpMerchantService.disable(merchant.getId(), "admin");
        TpMerchant row = tpMerchantService.get(merchant.getId());
        assertEquals(2L, row.getRechargeTimes());
        assertEquals(150.5, row.getRechargeAmount());
        assertEquals(SwitchStatus.DISABLED.getValue(), row.getStatus());
    }

    @Test
    void cashierListsEnabledChannelsForTheLevelAndDevice() throws Exception {
        TpMerchant merchant = catalogue("greatWallPayDispatcher", "ALIPAY_SAOMA", DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.WAP.getValue(), "/pay/greatwall", Map.of("merchno", "M", "key", "K"));
        TpInterface tpInterface = tpInterfaceService.get("greatWallPayDispatcher");
        TpInterface enable = new TpInterface();
        enable.setId(tpInterface.getId());
        enable.setStatus(SwitchStatus.ENABLED.getValue());
        tpInterfaceService.updateStatus(enable);
        String level = "L" + RUN;
        TpPayChannelVO channel = new TpPayChannelVO();
        channel.setMerchantId(merchant.getId());
        channel.setTpPayType("ALIPAY_SAOMA");
        channel.setStatus(SwitchStatus.ENABLED.getValue());
        // The channel is open to this run's level and to level 9 and shown on pc and wap. It has a
        // limit of 5000 and hours 8 to 20.
        channel.setUserLevels(level + ",9");
        channel.setSort(1);
        channel.setLimitStatus(1);
        channel.setLimitAmount(5000d);
        channel.setChannelTimeStatus(0);
        channel.setChannelTimeStart(8);
        channel.setChannelTimeEnd(20);
        channel.setChannelShows("pc,wap");
        tpPayChannelService.save(channel, "admin");

        // The first argument is the grouping pay type alipay, not the channel's ALIPAY_SAOMA code,
        // and true asks for the mobile list.
        List<TpPayChannelVO> mobile = tpPayChannelService.queryEnabledList("alipay", level, true);
        assertEquals(1, mobile.size());
        TpPayChannelVO listed = tpPayChannelService.getVO(mobile.get(0).getId());
        assertEquals(5000d, listed.getLimitAmount());
        assertEquals(8, listed.getChannelTimeStart());
        // The pay type name is ALIPAY_SAOMA because catalogue names each pay type after its code.
        assertEquals("ALIPAY_SAOMA", listed.getTpPayTypeName());
        // A WAP pay type is hidden on a PC, and a level not listed sees nothing.
        assertTrue(tpPayChannelService.queryEnabledList("alipay", level, false).isEmpty());
        // Level matching is exact, so the run's level with a 0 appended finds nothing.
        assertTrue(tpPayChannelService.queryEnabledList("alipay", level + "0", true).isEmpty());
        tpMerchantService.disable(merchant.getId(), "admin");
        // Disabling the merchant takes its channel off the list.
        assertTrue(tpPayChannelService.queryEnabledList("alipay", level, true).isEmpty());

        tpMerchantService.remove(merchant.getId());
        // Removing the merchant also deletes its tp_pay_channel rows.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM tp_pay_channel WHERE merchant_id = ?",
                Integer.class, merchant.getId()));
    }

    @Test
    void catalogueSyncReplacesInterfacesAndPayTypesKeepingNulls() throws Exception {
        catalogue("yiPay2Dispatcher", "alipay", DispatchType.FORM.getValue(), TpViewType.REDIRECT.getValue(),
                "/pay/form", Map.of("key", "K"));
        // The sync receives every current interface and pay type, so the counts after it can be
        // compared with the lists sent.
        List<TpInterface> interfaces = new ArrayList<>(tpInterfaceService.queryAll(new TpInterface()));
        List<TpPayType> payTypes = new ArrayList<>(tpPayTypeDao.queryAll());
        TpInterface added = new TpInterface();
        // The new interface takes the highest id plus one. Any leftover row with its code is
        // dropped from the list, so the code appears once.
        added.setId(interfaces.stream().mapToLong(TpInterface::getId).max().getAsLong() + 1);
        added.setName("O'Brien pay");
        added.setCode("yiPay3Dispatcher");
        added.setDispatchType(DispatchType.FORM.getValue());
        added.setStatus(SwitchStatus.ENABLED.getValue());
        interfaces.removeIf(i -> i.getCode().equals("yiPay3Dispatcher"));
        interfaces.add(added);
        InterfacesDataBean data = new InterfacesDataBean();
        data.setTpInterfaces(interfaces);
        data.setTpPayTypes(payTypes);

        tpInterfaceService.batchSaveInterfaces(data);

        assertEquals(interfaces.size(), tpInterfaceService.queryAll(new TpInterface()).size());
        assertEquals(payTypes.size(), tpPayTypeDao.queryAll().size());
        TpInterface saved = tpInterfaceService.get("yiPay3Dispatcher");
        // The name with an apostrophe comes back unchanged.
        assertEquals("O'Brien pay", saved.getName());
        // No query interface: the query columns stay empty.
        assertNull(saved.getOrderQueryUrl());
        assertNull(saved.getHomePage());
        // The pay type of the other interface keeps its dispatch URL through the sync.
        assertEquals(GATEWAY + "/pay/form", tpPayTypeService.get("yiPay2Dispatcher", "alipay").getDispatchUrl());
        tpInterfaceService.delete(saved.getId());
    }
}
