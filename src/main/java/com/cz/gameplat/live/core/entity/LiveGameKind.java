/*
 * Holds one game kind row of live_game_kind, pairing a platform code and a kind code with a
 * display name and an Integer type. id is the primary key, so the game and kind pair is not
 * declared unique here.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 真人游戏种类: game is the platform code, kind the game kind code.
 */
@Table(name = "live_game_kind")
public class LiveGameKind implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String game;
    private String kind;
    private String name;
    private Integer type;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "game")
    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    @Column(name = "kind")
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * type is an Integer and may be null, so check for null before unboxing it.
     */
    @Column(name = "type")
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
