// Stand-in for KJFrame's obfuscated HTTP helper: StartPage creates one and uses no member of it.
package org.kymjs.kjframe;

public class a_2 {
}
