/*
 * Checks the activity record name on an ActivityRecordBean for a bean-validation constraint. A
 * blank name, or one outside 1 to 50 characters, fails. The default message is replaced by a
 * custom one attached to the activityName property.
 */
package com.cz.gameplat.activity.valid;

import com.cz.gameplat.activity.bean.ActivityRecordBean;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang.StringUtils;

public class ActivityRecordValidator implements ConstraintValidator<CheckActivityRecord, ActivityRecordBean> {
	private static final Integer MINLENGTH = 1;
	private static final Integer MAXLENGTH = 50;
	private CheckActivityRecord car;


	@Override
	public void initialize(CheckActivityRecord car) {
		this.car = car;

	}

	@Override
	public boolean isValid(ActivityRecordBean arqb, ConstraintValidatorContext context) {		

		// A name passes only when it has at least one non-whitespace character; null, "" and "   "
		// all take the else branch.
		if (!StringUtils.isEmpty(arqb.getActivityRecordName()) &&  !StringUtils.isBlank(arqb.getActivityRecordName())) {
			
			// Length counts surrounding whitespace, so " a " is 3 and passes, while a 51-character
			// name fails.
			if (arqb.getActivityRecordName().length() > MAXLENGTH || arqb.getActivityRecordName().length() < MINLENGTH) {
				context.disableDefaultConstraintViolation(); //禁用默认提示信息
			    context.buildConstraintViolationWithTemplate("活动名称长度范围在"+MINLENGTH+"到"+MAXLENGTH)
			           .addPropertyNode("activityName")
			           .addConstraintViolation();
			
			} else {
				return true;
			}
			
		}else {
			context.disableDefaultConstraintViolation(); //禁用默认提示信息
		    context.buildConstraintViolationWithTemplate("活动名称不能为空")
		           .addPropertyNode("activityName")
		           .addConstraintViolation();
		}

		// Reached after either violation is added, so every failed check returns false.
		return false;
	}
}
