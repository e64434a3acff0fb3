package com.valvozo.module.main
