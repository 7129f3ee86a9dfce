<#-- 注单模板: PlayCateService.createLotteryHtml 传入 game (Game) 和 playCateList (List<PlayCate>) -->
<div class="lottery" data-game-id="${game.id?c}" data-game-code="${game.code!}">
  <h3>${game.name!}</h3>
  <table>
    <tr><th>玩法</th><th>代码</th><th>返点</th><th>单注最低</th><th>单注最高</th><th>单期最高</th></tr>
<#list playCateList as cate>
    <tr data-code="${cate.code!}">
      <td>${cate.name!}</td>
      <td>${cate.code!}</td>
      <td>${(cate.rebate?c)!}</td>
      <td>${(cate.minMoney?c)!}</td>
      <td>${(cate.maxMoney?c)!}</td>
      <td>${(cate.maxTurnMoney?c)!}</td>
    </tr>
</#list>
  </table>
</div>
