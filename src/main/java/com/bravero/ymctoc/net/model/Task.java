/*
 * Holds only a serial version id; all other data comes from BaseObject.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 积分任务，CreditTasksResult.taskList 的元素。除继承的 id 外没有字段：调用方未读取其成员。
 */
public class Task extends BaseObject {

    private static final long serialVersionUID = 1000313831690137418L;
}
