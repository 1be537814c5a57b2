/*
 * Declares an empty interface with no constants or methods.
 */
package com.tencent.qqgame.client.game.scmj;

public interface ID_Res_Chs_scmj {
}
