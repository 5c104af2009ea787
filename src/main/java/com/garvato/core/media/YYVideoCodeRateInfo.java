/*
 * Tracks a stream's current code rate, the rate being switched to and the switch state. It also
 * maps each rate to its position in the list of available rates. Both index lookups return -1
 * whenever the list is null or holds fewer than two rates.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

import java.util.List;

/**
 * 码流Info
 *
 */
public class YYVideoCodeRateInfo {
	public int appId;
	public int codeRate;		//当前码率
	/**
	 * Starts at -1, so getChangingCodeRateIndex gives -1 until a real rate is assigned, unless the
	 * list itself contains -1.
	 */
	public int changingCodeRate = -1;	//正变化的码率
	public State codeRateChangeState = State.Default;	//码率切换状态
	public List<Integer> codeRateList; //码率列表
	public static enum State{
		Default,
		Changing,
		ChangeSuccess,
		ChangeFail,
		StreamArrive,
		StreamStart;

		State() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public YYVideoCodeRateInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public boolean hasMultipleCodeRates(){
		return codeRateList != null && codeRateList.size() > 1;
	}

	public int getCodeRateIndex(){
		// indexOf boxes the int and compares by value. For example, list [500, 1000, 1500] with
		// codeRate 1000 gives 1, and a rate absent from the list gives -1.
		return hasMultipleCodeRates() ? codeRateList.indexOf(codeRate) : -1;
	}

	public int getChangingCodeRateIndex(){
		return hasMultipleCodeRates() ? codeRateList.indexOf(changingCodeRate) : -1;
	}

	@Override
	public String toString() {
		return "YYVideoCodeRateInfo{" +
				"appId=" + appId +
				", codeRate=" + codeRate +
				", changingCodeRate=" + changingCodeRate +
				", codeRateChangeState=" + codeRateChangeState +
				", codeRateList=" + codeRateList +
				'}';
	}
}
