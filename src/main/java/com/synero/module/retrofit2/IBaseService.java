package com.synero.module.retrofit2;

/**
 * HttpFactory 创建的接口都继承它
 */
public interface IBaseService {
}
