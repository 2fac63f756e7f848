// Stand-in for the client's core: the base of every connection conf.
package com.excellentpm.baize.core.entity;

public class ConnectorConf {
}
