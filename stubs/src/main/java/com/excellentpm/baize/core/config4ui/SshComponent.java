// Stand-in for the client's core: the SSH settings of a connection.
package com.excellentpm.baize.core.config4ui;

import com.excellentpm.baize.core.jdbc.SshConf;

public class SshComponent extends Component<SshConf> {
}
