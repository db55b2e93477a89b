// Stand-in for KJFrame's KJHttp: StartPage creates one and uses no member of it.
package org.kymjs.kjframe;

public class KJHttp {
}
