// Stand-in for the client's core: the SSL settings of a connection.
package com.excellentpm.baize.core.config4ui;

import com.excellentpm.baize.core.jdbc.SslConf;

public class SslComponent extends Component<SslConf> {
}
