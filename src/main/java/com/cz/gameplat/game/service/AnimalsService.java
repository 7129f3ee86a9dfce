/*
 * Keeps the stored animal rows and the Play odds in step when the animals are reassigned.
 * updatebBatch reads the stored rows first and picks the current animal from both the old and new
 * lists with getCurrSx. It then swaps odds settings between the two animals' plays for games 70
 * and 71, saves the rows, and refreshes the SXS cache entry under key N with getSXSN.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.dao.AnimalsDao;
import com.cz.gameplat.game.entity.Play;
import com.cz.gameplat.lottery.entity.Animals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class AnimalsService {
	@Resource
	AnimalsDao animalsDao;

	@Resource
	PlayService playService;

	/**
	 * 批量更新生肖
	 * 
	 * @throws Exception
	 */
	@CachePut(value = "SXS", key = "'N'")
	public List<String> updatebBatch(List<Animals> list) throws Exception {
		// Read before updateBatch writes, so the old animal is still visible; reversing these
		// steps would make old and new equal, and the swap would be skipped.
		List<Animals> anlist = animalsDao.queryAll();
		updatePlay(getCurrSx(anlist), getCurrSx(list));
		animalsDao.updateBatch(list);
		return getSXSN();
	}

	public List<Animals> getAnimals() {
		return animalsDao.queryAll();
	}

	@Cacheable(value = "SXS", key = "'N'")
	public List<String> getSXSN() {
		List<Animals> list = animalsDao.queryAll();
		List<String> result = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			Animals an = list.get(i);
			result.add(an.getNums());
		}
		return result;
	}

	/**
	 * Splits each nums string from getSXSN on literal dots, giving one string array per animal
	 * row.
	 */
	public String[][] getSXS_N() {

		List<String> list = this.getSXSN();
		String[][] sary = new String[list.size()][];

		for (int i = 0; i < list.size(); i++) {
			String srs = list.get(i);
			sary[i] = srs.split("\\.");
		}

		return sary;
	}

	/**
	 * 更新动物的赔率最高赔率等
	 * @param oldSx 旧的生肖
	 * @param sx 新的生肖
	 * @throws Exception
	 */
	public void updatePlay(String oldSx, String sx) throws Exception {

		// A null from getCurrSx on either side lands here and aborts the batch before any row is
		// written.
		if (StringUtils.isEmpty(sx) || StringUtils.isEmpty(oldSx)) {
			throw new BusinessException("ParamsEmptyError");
		}

		if (oldSx.equals(sx)) {
			return;
		}

		updatePlayByGameId(70, oldSx, sx);
		updatePlayByGameId(71, oldSx, sx);

	}
	/**
	 * 更新生肖变化后的赔率，最大最小赔率之类
	 * @param gameId
	 * @param oldSx
	 * @param sx
	 * @throws Exception
	 */
	public void updatePlayByGameId(Integer gameId, String oldSx, String sx) throws Exception {

		// Both lists are fetched by animal value; old plays are indexed by code so that each new
		// play finds its counterpart.
		List<Play> oldList = playService.queryByValue(gameId, oldSx);

		List<Play> newList = playService.queryByValue(gameId, sx);

		Map<String, Play> playMap = CollectionUtils.changeListToMap(oldList, "code");

		List<Play> list = new ArrayList<>();

		for (Play p : newList) {
			Play pl = playMap.get(p.getCode());

			Double odds = p.getOdds();
			Double minOdds = p.getMinOdds();
			Double maxOdds = p.getMaxOdds();
			Double rebate = p.getRebate();
			Double companyRebate = p.getCompanyRebate();

			// Swaps odds, minOdds, maxOdds, rebate and companyRebate between the old and new plays
			// that share a code, then saves both.
			p.setOdds(pl.getOdds());
			p.setMinOdds(pl.getMinOdds());
			p.setMaxOdds(pl.getMaxOdds());
			p.setRebate(pl.getRebate());
			p.setCompanyRebate(pl.getCompanyRebate());

			pl.setOdds(odds);
			pl.setMaxOdds(maxOdds);
			pl.setMinOdds(minOdds);
			pl.setCompanyRebate(companyRebate);
			pl.setRebate(rebate);

			list.add(pl);
			list.add(p);

		}

		playService.updatePlayMaxOdds(list);

	}

	/**
	 * 获取当年的生肖
	 * @param list
	 * @return
	 */
	private String getCurrSx(List<Animals> list) {
		// Returns the animal of the first row whose nums string is exactly 14 characters long, or
		// null if there is none.
		for (Animals an : list) {
			if (an.getNums().length() == 14) {
				return an.getAnimal();
			}
		}
		return null;
	}
}
