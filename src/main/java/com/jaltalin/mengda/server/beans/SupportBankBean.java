package com.jaltalin.mengda.server.beans;

import java.io.Serializable;

/**
 *
 * @Describe: 支持的银行实体类
 */

public class SupportBankBean implements Serializable{
}
