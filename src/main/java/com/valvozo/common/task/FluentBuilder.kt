/*
 * A self-typed builder contract whose SELF bound is the implementing builder itself.
 */
package com.valvozo.common.task

interface FluentBuilder<TASK, SELF: FluentBuilder<TASK, SELF>> {

}
