/*
 * Stand-in for PictureSelector's RxBus (com.luck.picture.lib.rxbus2), written from the app's
 * calls: marks a one-parameter method that receives the posted events of its parameter's type.
 */
package com.luck.picture.lib.rxbus2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
