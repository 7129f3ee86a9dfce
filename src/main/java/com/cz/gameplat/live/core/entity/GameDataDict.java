/*
 * Holds one row of live_game_data_dict describing a game. It records the live platform code the
 * game belongs to, its type, code and kind, and display names in Chinese and English. It also
 * keeps image file names for the standard and H5 clients and Integer flags for H5 and Flash
 * support. The bean is Serializable with a fixed version id, every property is mapped through its
 * getter's @Column annotation, and id is the primary key.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 真人/电子游戏字典
 */
@Table(name = "live_game_data_dict")
public class GameDataDict implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String liveCode;
    private String gameType;
    private String gameCode;
    private String gameKind;
    private String chineseName;
    private String englishName;
    /**
     * imageName and h5ImageName are separate columns, so one game can carry a different image for
     * each client type.
     */
    private String imageName;
    private String h5ImageName;
    /**
     * isH5 and isFlash are Integer objects, so an unset column leaves them null and unboxing them
     * throws NullPointerException. Compare them with equals, because == on Integer only matches
     * reliably for cached values between -128 and 127.
     */
    private Integer isH5;
    private Integer isFlash;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "live_code")
    public String getLiveCode() {
        return liveCode;
    }

    public void setLiveCode(String liveCode) {
        this.liveCode = liveCode;
    }

    @Column(name = "game_type")
    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    @Column(name = "game_code")
    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    @Column(name = "game_kind")
    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    @Column(name = "chinese_name")
    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    @Column(name = "english_name")
    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    @Column(name = "image_name")
    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Column(name = "h5_image_name")
    public String getH5ImageName() {
        return h5ImageName;
    }

    public void setH5ImageName(String h5ImageName) {
        this.h5ImageName = h5ImageName;
    }

    @Column(name = "is_h5")
    public Integer getIsH5() {
        return isH5;
    }

    public void setIsH5(Integer isH5) {
        this.isH5 = isH5;
    }

    @Column(name = "is_flash")
    public Integer getIsFlash() {
        return isFlash;
    }

    public void setIsFlash(Integer isFlash) {
        this.isFlash = isFlash;
    }
}
