package cn.brivenix.data.param;

/**
 * Adds no fields; its class name alone makes NetReq post to config.
 */
public class ConfigParam extends BaseParam {
}
