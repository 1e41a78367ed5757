package com.qihoo.dr.connector.j511.parser;

import com.qihoo.dr.connector.j511.response.FileInfoResponse;

/**
 * J511持有info对象的类
 */

public final class ParseHolder {
    //文件相关信息的对象
    public FileInfoResponse info;
}
