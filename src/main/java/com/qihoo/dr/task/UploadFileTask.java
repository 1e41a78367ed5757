/*
 * Declares an empty final class with no fields or methods.
 */
package com.qihoo.dr.task;

public final class UploadFileTask{

}
