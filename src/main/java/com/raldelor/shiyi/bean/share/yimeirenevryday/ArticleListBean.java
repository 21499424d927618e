/*
 * Empty subclass of BaseBean that adds no fields or behaviour.
 */
package com.raldelor.shiyi.bean.share.yimeirenevryday;

import com.raldelor.shiyi.base.entity.BaseBean;

public class ArticleListBean extends BaseBean {
}
