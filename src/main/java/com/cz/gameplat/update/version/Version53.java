/*
 * Resynchronises the catalogue rows for two game providers as schema step 53. All pg rows in
 * live_game_kind and live_game_data_dict are deleted and written again. For hb, only the five
 * listed game_type values are deleted and reinserted, and other hb rows are left alone. Each
 * delete comes before the insert it pairs with, so running the step again replaces rows rather
 * than duplicating them. All statements go to the database together in one JdbcTemplate batch.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version53 extends MysqlUpdate {
    @Override
    public int getVersion() {
        // Step number reported by getVersion; the other steps shown here return their own distinct
        // numbers (7, 55, 56, 57, 58).
        return 53;
    }
    /**
     * Array order matters: within each provider the delete must come before its inserts, because
     * the reverse order would wipe the rows just written. The pg dictionary insert includes a
     * lobby entry with game_type '0' and NULL game_code and game_kind, alongside card games
     * (game_type 10 to 12) and slot games. The hb delete lists exactly the five game_type values
     * the last insert writes, which keeps that pair repeatable.
     */
    @Override
    public void update(JdbcTemplate jdbcTemplate) {

        //pg 线上游戏数据同步
        String sqls[] = {

                "delete from `live_game_kind` where game='pg';",
                "insert into `live_game_kind` (`name`, `kind`, `game`, `type`) values('PG卡牌','CardGame','pg','1');",
                "insert into `live_game_kind` (`name`, `kind`, `game`, `type`) values('PG老虎机','SlotGame','pg','1');",

                "delete from `live_game_data_dict` where `live_code`='pg';",
                "insert into `live_game_data_dict` (`live_code`, `game_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) values('pg',NULL,'0','游戏大厅','Game Lobby','',NULL,NULL,NULL,''),('pg','joker-wild','10','小丑翻翻乐','JOKER WILD','JokerWild_iOS_1024x1024.png','CardGame','0','0','JokerWild_iOS_1024x1024.png'),('pg','blackjack-eu','12','欧式二十一点','European Blackjack','BlackjackEU_iOS_1024x1024.png','CardGame','0','0','BlackjackEU_iOS_1024x1024.png'),('pg','blackjack-us','11','美式二十一点','American Blackjack','BlackjackUS_iOS_1024x1024.png','CardGame','0','0','BlackjackUS_iOS_1024x1024.png'),('pg','diaochan','1','夜戏貂蝉','HONEY TRAP OF DIAO CHAN','HoneyTrapofDiaoChan_iOS_1024x1024.png','SlotGame','0','0','HoneyTrapofDiaoChan_iOS_1024x1024.png'),('pg','gem-saviour','2','宝石侠','Gem Saviour','GemSaviour_iOS_1024x1024.png','SlotGame','0','0','GemSaviour_iOS_1024x1024.png'),('pg','fortune-gods','3','横财来啦','FORTUNE GODS','FortuneGods_iOS_1024x1024.png','SlotGame','0','0','FortuneGods_iOS_1024x1024.png'),('pg','summon-conquer','4','国王的召唤','Summon & Conquer','SummonConquer_Rounded_1024x1024.png','SlotGame','0','0','SummonConquer_Rounded_1024x1024.png'),('pg','medusa2','6','美杜莎 2','MEDUSA 2','Medusa_II_iOS_1024x1024_2.png','SlotGame','0','0','Medusa_II_iOS_1024x1024_2.png'),('pg','medusa','7','美杜莎 1','MEDUSA 1','Medusa_II_iOS_1024x1024.png','SlotGame','0','0','Medusa_II_iOS_1024x1024.png'),('pg','peas-fairy','8','豌豆精灵','PEAS FAIRY','PeasFairy_iOS_1024x1024.png','SlotGame','0','0','PeasFairy_iOS_1024x1024.png'),('pg','wizdom-wonders','17','巫师之书','Wizdom Wonders','WizdomWonders_iOS_1024.png','SlotGame','0','0','WizdomWonders_iOS_1024.png'),('pg','hood-wolf','18','逆袭的小红帽','Hood vs Wolf','HoodvsWolf_Rounded_1024x1024.png','SlotGame','0','0','HoodvsWolf_Rounded_1024x1024.png'),('pg','steam-punk','19','蒸汽朋克','Steampunk','Steampunk_rounded_1024x1024.png','SlotGame','0','0','Steampunk_rounded_1024x1024.png'),('pg','win-win-won','24','旺旺旺','WIN WIN WON','WinWinWon_iOS_1024x1024.png','SlotGame','0','0','WinWinWon_iOS_1024x1024.png'),('pg','plushie-frenzy','25','抓抓乐','Plushie Frenzy','PlushieFrenzy_iOS_1024x1024.png','SlotGame','0','0','PlushieFrenzy_iOS_1024x1024.png'),('pg','fortune-tree','26','摇钱树','TREE OF FORTUNE','TreeofFortune_iOS_1024x1024.png','SlotGame','0','0','TreeofFortune_iOS_1024x1024.png'),('pg','restaurant-craze','27','网红餐厅','Restaurant Craze','RestaurantCraze_Icon_Rounded_1024.png','SlotGame','0','0','RestaurantCraze_Icon_Rounded_1024.png'),('pg','hotpot','28','麻辣火锅','Hotpot','HotPot_JP_Rounded_1024.png','SlotGame','0','0','HotPot_JP_Rounded_1024.png'),('pg','dragon-legend','29','鱼跃龙门','Dragon Legend','DragonLegend_Rounded_1024.png','SlotGame','0','0','DragonLegend_Rounded_1024.png'),('pg','win-win-won2','30','旺旺旺2','WIN WIN WON 2','WinWinWon_iOS_1024x1024.png','SlotGame','0','0','WinWinWon_iOS_1024x1024.png'),('pg','legend-of-hou-yi','34','后羿射日','Legend of Hou Yi','LegendofHouYi_Icon_Rounded_1024.png','SlotGame','0','0','LegendofHouYi_Icon_Rounded_1024.png'),('pg','mr-hallow-win','35','万胜狂欢夜','Mr. Hallow-Win','MrHallowWin_Icon_Rounded_1024.png','SlotGame','0','0','MrHallowWin_Icon_Rounded_1024.png'),('pg','prosperity-lion','36','舞狮进宝','Prosperity Lion','ProsperityLion_Icon_Rounded_1024.png','SlotGame','0','0','ProsperityLion_Icon_Rounded_1024.png');",

                //hb 游戏数据 5个
                "delete from live_game_data_dict where live_code = 'hb' and game_type in ('SGJump','SGPumpkinPatch','SGWaysOfFortune','SGEgyptianDreamsDeluxe','TGThreeCardPokerDeluxe');",

                "insert into `live_game_data_dict` (`live_code`, `game_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) values " +
                        "    ('hb',NULL,'SGJump','疯狂百搭','Jump','SGJump_zh-CN.png','SlotGames','0','0','SGJump_zh-CN.png')," +
                        "    ('hb',NULL,'SGPumpkinPatch','快乐南瓜','Pumpkin Patch','SGPumpkinPatch_zh-CN.png','SlotGames','0','0','SGPumpkinPatch_zh-CN.png')," +
                        "    ('hb',NULL,'SGWaysOfFortune','寻宝记','Ways Of Fortune','SGWaysOfFortune_zh-CN.png','SlotGames','0','0','SGWaysOfFortune_zh-CN.png')," +
                        "    ('hb',NULL,'SGEgyptianDreamsDeluxe','神秘埃及','Egyptian Dreams Deluxe','SGEgyptianDreamsDeluxe_zh-CN.png','SlotGames','0','0','SGEgyptianDreamsDeluxe_zh-CN.png')," +
                        "    ('hb',NULL,'TGThreeCardPokerDeluxe','三张牌扑克豪华版','Three Card Poker Deluxe','TGThreeCardPokerDeluxe_zh-CN.png','TableGames','0','0','TGThreeCardPokerDeluxe_zh-CN.png');"

        };

        // batchUpdate sends the seven strings as one JDBC statement batch in array order, each
        // string being a single statement: the pg kind delete, two kind inserts, the pg dictionary
        // delete and insert, then the hb delete and insert. The per-statement update counts it
        // returns are ignored here.
        jdbcTemplate.batchUpdate(sqls);

    }
}
