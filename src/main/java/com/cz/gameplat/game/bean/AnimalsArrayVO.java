/*
 * Wraps an Animals array as one request body; @Valid cascades bean validation into each element.
 */
package com.cz.gameplat.game.bean;

import com.cz.gameplat.lottery.entity.Animals;

import javax.validation.Valid;

public class AnimalsArrayVO {
	
	@Valid
	private Animals[] animals;

	public Animals[] getAnimals() {
		return animals;
	}

	public void setAnimals(Animals[] animals) {
		this.animals = animals;
	}

}
