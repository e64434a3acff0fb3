/*
 * Empty open base class that HomeTab extends, adding no members.
 */
package com.valvozo.module.main.home

open class BaseTabItem {
}
