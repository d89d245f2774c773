package com.obdera.cnedu.ebook.shopping.payment;

import java.io.Serializable;

/**
 * 功能: 执行结果
 */
public abstract class BaseResult implements Serializable {
}
